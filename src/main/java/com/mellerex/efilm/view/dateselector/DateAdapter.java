/*
 * Adapter for the date selector's option lists, used in one of two modes set by the type: the
 * three-day row or the wider set of days. Each row is a radio view whose label and tap callback
 * are chosen by that type. All shared state lives on the selector: both item lists, both adapters,
 * the label arrays, colours and drawables. A tap in either group marks exactly that item selected,
 * clears every item in the other group, notifies both adapters so rows redraw from the selected
 * flags, and passes the chosen date to the listener.
 */
package com.mellerex.efilm.view.dateselector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;

import java.util.List;

final class DateAdapter extends BaseAdapter {
    
    /**
     * Owner of the shared state; the selection callbacks read and change its lists and adapters,
     * not only this adapter's items.
     */
    final DateSelector selector;
    
    /**
     * Rows shown by this adapter, indexed by list position; getView reads each item's selected
     * flag to set the checked state.
     */
    private List<DateItem> items;
    
    protected static final int TYPE_THREE_DAY = 1;
    
    protected static final int TYPE_MORE_DAY = 2;
    
    /**
     * Decides which label array and which selection callback getView binds; a value matching
     * neither constant binds nothing.
     */
    private int type;
    
    /**
     * May be null, in which case selection still updates the flags but reports nothing.
     */
    OnDateSelectedListener listener;
    
    public DateAdapter(DateSelector selector, int type, List<DateItem> items,OnDateSelectedListener onDateSelectedListener) {
        super();
        this.selector = selector;
        this.type = type;
        this.items = items;
        this.listener = onDateSelectedListener;
    }
    
    /**
     * 选取某一项日期的回调
     */
    private OnItemSelectedListener onDaySelected = new OnItemSelectedListener() {

        /**
         * @param i 为当前选取项的索引
         */
        @Override
        public void onItemSelected(int i) {
            // Marks only index i as selected; if i is outside the list, no item is selected and
            // the listener is not called.
            if (selector.threeDayItems != null) 
            {
                for (int j = 0, size = selector.threeDayItems.size(); j < size; j++) 
                {
                    DateItem adapterItem = selector.threeDayItems.get(j);
                    if (j==i) {
                        adapterItem.selected = true;
                        if(listener!=null){
                            listener.onDateSelected(selector.threeDayItems.get(j).date);
                        }
                    } else {
                        adapterItem.selected = false;
                    }
                }
            }
            // Redraws the three-day rows so their checked state follows the flags just set.
            if(selector.threeDayAdapter!=null){
                selector.threeDayAdapter.notifyDataSetChanged();
            }
            // Clears every item in the other group so at most one date is selected across both
            // groups.
            if (selector.moreDayItems != null) 
            {
                for (int j = 0, size = selector.moreDayItems.size(); j < size; j++) 
                {
                    DateItem adapterItem = selector.moreDayItems.get(j);
                    adapterItem.selected = false;
                }
            }
            if(selector.moreDayAdapter!=null){
                selector.moreDayAdapter.notifyDataSetChanged();
            }
        }
    };
    
    private OnItemSelectedListener onMoreDaySelected = new OnItemSelectedListener() {

        /**
         * @param i 为当前选取项的索引
         */
        @Override
        public void onItemSelected(int i) {
            // Mirror of onDaySelected with the groups swapped: clears all three-day items first,
            // then selects index i among the more-day items.
            if (selector.threeDayItems != null) 
            {
                for (int j = 0, size = selector.threeDayItems.size(); j < size; j++) 
                {
                    DateItem adapterItem = selector.threeDayItems.get(j);
                    adapterItem.selected = false;
                }
                // This refresh runs only when the three-day list exists.
                if(selector.threeDayAdapter!=null){
                    selector.threeDayAdapter.notifyDataSetChanged();
                }
            }
            if (selector.moreDayItems != null) 
            {
                for (int j = 0, size = selector.moreDayItems.size(); j < size; j++) 
                {
                    DateItem adapterItem = selector.moreDayItems.get(j);
                    if (j==i) {
                        adapterItem.selected = true;
                        if(listener!=null){
                            listener.onDateSelected(selector.moreDayItems.get(j).date);
                        }
                    } else {
                        adapterItem.selected = false;
                    }
                }
            }
            if(selector.moreDayAdapter!=null){
                selector.moreDayAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        DateItem item = items.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // Inflates and looks up the child views only for a new row; recycled rows get their cached
        // ViewHolder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = selector.activity.getLayoutInflater().inflate(R.layout.my_radio_view_item, null);
            viewHolder.itemContainer = (LinearLayout) view.findViewById(R.id.radio_item);
            viewHolder.radioView = (MyRadioView2) view.findViewById(R.id.myRadioView);
            viewHolder.divider = (ImageView) view.findViewById(R.id.divider);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.radioView.setIconResource(R.drawable.radio_view_btm_shape_yellow);
        viewHolder.radioView.setTextStyle(selector.activity);
        
        // The label arrays are indexed by position, so each must hold at least getCount entries.
        if (type == TYPE_THREE_DAY) {
            // The position passed to bind comes back as the index i in the selection callback.
            viewHolder.radioView.bind(selector.labels[position], onDaySelected, position);
        } else if (type == TYPE_MORE_DAY) { // 更多日期
            viewHolder.radioView.bind(selector.weekLabels[position], onMoreDaySelected, position);
        }
        viewHolder.itemContainer.setBackgroundColor(selector.backgroundColor);
        // When dividers are turned off, the divider's visibility is left as it is.
        if (selector.showDivider) {
            // Hides the divider at the start of each run of three: positions 0, 3 and 6 hide it,
            // while 1, 2, 4 and 5 show it.
            if (position%3 == 0) { // 处理分割线的显示
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.radioView.setIconResource(selector.radioDrawable);
        // Checked state is taken from the item flag on every bind, so a recycled row never keeps
        // an earlier row's state.
        viewHolder.radioView.setChecked(items.get(position).selected);
        return view;
    }

}

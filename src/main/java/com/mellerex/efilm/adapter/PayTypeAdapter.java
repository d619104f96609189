/*
 * Backs an ExpandableListView of payment types: each top-level PayType is a group, and its
 * subTypes are the children. One selection at a time is kept in selectedGroup/selectedChild plus
 * selectedType. The click handlers change the selection, report it to the listener and redraw, and
 * every bind re-derives checkbox state from those fields. Coupon filtering (filterEnabled,
 * disabledCodes) and the grayed flag are checked while binding, to disable rows and grey their
 * icons. refreshSelection drops a selection that the current filter rules out; changing the filter
 * alone does not touch the selection.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.view.ScrollMarqueeView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * @ClassName: PayTypeAdapter
 * @Description: 支付图标的Adapter
 */
public class PayTypeAdapter extends BaseExpandableListAdapter {

	private static final String TAG = PayTypeAdapter.class.getSimpleName();

	private Context context;
	private ExpandableListView listView;
	private LayoutInflater inflater;
	private List<PayType> types;
	/**
	 * -1 means nothing is selected. A selected group has selectedChild -1, and a selected child
	 * sets both. For example, (2, 0) is the first subtype of the third group.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private OnPayTypeSelectedListener listener;
	/**
	 * When true, binding disables rows that have couponWords, a couponUseable of 0, or a code
	 * rejected by isCodeDisabled.
	 */
	private boolean filterEnabled;
	/**
	 * Bracketed list of codes, matched by substring in isCodeDisabled; codes listed here stay
	 * enabled.
	 */
	private String disabledCodes;
	/**
	 * Set by grayOut and cleared by clearGray or setTypes; when set, it disables every row
	 * regardless of filtering.
	 */
	private boolean grayed = false;
	/**
	 * The same item the selection indices point to. The listener receives it, and refreshSelection
	 * re-checks it.
	 */
	private PayType selectedType = null;
	private boolean hideFilmDiscount;// 隐藏电影票折扣
	private boolean hideGoodsDiscount; // 隐藏小卖品折扣

	public PayTypeAdapter(Context context, ExpandableListView listView, List<PayType> types) {
		this.context = context;
		this.listView = listView;
		this.types = types;
		inflater = LayoutInflater.from(this.context);
	}

	// 可设置是否隐藏电影票折扣和小卖品折扣
	public PayTypeAdapter(Context context, ExpandableListView listView, List<PayType> types, boolean hideFilmDiscount, boolean hideGoodsDiscount) {
		this.context = context;
		this.listView = listView;
		this.types = types;
		inflater = LayoutInflater.from(this.context);
		this.hideFilmDiscount = hideFilmDiscount;
		this.hideGoodsDiscount = hideGoodsDiscount;
	}

	/**
	 * Records only the indices; callers keep selectedType in step and trigger the redraw.
	 */
	private void setSelection(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
	}

	// 子类item的checkbox的点击事件
	private void handleChildClick(ChildViewHolder holder, int groupPosition, int childPosition, PayType pt) {
		// The checkbox has already flipped before this runs, either by the widget itself or by the
		// row click handler, so isChecked gives the new state.
		if (holder.checkBox.isChecked()) {
			setSelection(groupPosition, childPosition);

			selectedType = pt;

			if (listener != null) {
				listener.onPayTypeSelected(pt);
			}
		} else {
			// Unchecking clears the whole selection, and the listener receives null.
			setSelection(-1, -1);

			selectedType = null;

			if (listener != null) {
				listener.onPayTypeSelected(null);
			}
		}

		// Redraws so that the previously selected row, which may be in another group, loses its
		// check mark.
		notifyDataSetChanged();
	}

	// 父类item的checkbox的点击事件
	private void handleGroupClick(GroupViewHolder holder, int groupPosition, PayType pt) {
		// Same flow as handleChildClick, but it records child -1 so that only the group row shows
		// as checked.
		if (holder.checkBox.isChecked()) {
			setSelection(groupPosition, -1);

			selectedType = pt;

			if (listener != null) {
				listener.onPayTypeSelected(pt);
			}
		} else {
			setSelection(-1, -1);

			selectedType = null;

			if (listener != null) {
				listener.onPayTypeSelected(null);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 加载灰色的图片
	 */
	private void loadGrayImage(final RemoteImageView rIV, final PayType type) {
		// The icon is greyed only after loading succeeds; on failure or cancel, the view is left
		// as it is.
		rIV.loadImage(type.payTypeImg, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Copies the loaded bitmap into a new ARGB_8888 bitmap of the same size, drawn
				// through a colour matrix with saturation 0, which gives a greyscale copy.
				final Bitmap mutableBitmap = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mutableBitmap);
				Paint paint = new Paint();
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.setSaturation(0);
				paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
				canvas.drawBitmap(loadedImage, 0, 0, paint);
				rIV.setImageBitmap(mutableBitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 启用优惠券过滤
	 */
	public void enableCouponFilter() {
		// Turns filtering on without setting any codes. While disabledCodes is empty, only
		// couponWords and couponUseable can disable a row.
		filterEnabled = true;
		notifyDataSetInvalidated();
	}

	/**
	 * 设置选中的监听事件
	 */
	public void setListener(OnPayTypeSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 根据优惠券支持的支付方式代码限制支付方式
	 */
	public void setCouponFilter(String codes) {
		// Example: codes "[01][05]" keep types 01 and 05 usable and disable every other code once
		// the rows are rebound.
		filterEnabled = true;
		disabledCodes = codes;
		notifyDataSetInvalidated();
	}

	/**
	 * 设置支付方式的数据源
	 */
	public void setTypes(List<PayType> types) {
		// Resets the filter and grey state for the new data, but leaves the selection indices and
		// selectedType untouched.
		filterEnabled = false;
		grayed = false;
		this.types = types;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the new value applies on the next bind.
	 */
	public void setHideGoodsDiscount(boolean hideGoodsDiscount) {
		this.hideGoodsDiscount = hideGoodsDiscount;
	}

	public void setItemEnabled(boolean enabled, CheckBox checkBox, LinearLayout rl, RemoteImageView iv, PayType pt) {
		checkBox.setEnabled(enabled);
		rl.setEnabled(enabled);
		// Enabled rows load the coloured icon. Disabled rows get a grey copy and an unchecked box;
		// this changes only the widget, not the stored selection.
		if (enabled) {
			iv.setImageUrl(pt.payTypeImg);
		} else {
			loadGrayImage(iv, pt);
			checkBox.setChecked(enabled);
		}
	}

	/**
	 * Re-sends the current choice. It does nothing when nothing is selected, so the listener never
	 * receives null from here.
	 */
	public void dispatchSelection() {
		if (selectedType != null && listener != null) {
			listener.onPayTypeSelected(selectedType);
		}
	}

	/**
	 * 判断该支付方式是否不在优惠券支持的范围内
	 */
	public boolean isCodeDisabled(String code) {
		// An empty disabledCodes or an empty code means not disabled. Otherwise the code is
		// disabled unless "[code]" occurs in the list: for example, "05" is allowed by "[01][05]"
		// but "07" is not.
		return !TextUtils.isEmpty(disabledCodes) && !TextUtils.isEmpty(code) && !disabledCodes.contains("[" + code + "]");
	}

	public void setHideFilmDiscount(boolean hideFilmDiscount) {
		this.hideFilmDiscount = hideFilmDiscount;
	}

	public void refreshSelection() {
		if (selectedType != null) {
			// 有券指定的可用支付方式时，没有在指定范围内
			if ((!TextUtils.isEmpty(selectedType.couponWords) || Integer.parseInt(selectedType.couponUseable) == 0 || isCodeDisabled(selectedType.payTypeCode)) && filterEnabled) {
				setSelection(-1, -1);
				selectedType = null;
			}
			// The listener is called in both cases, with the kept type or with null if the
			// selection was just cleared.
			if (listener != null) {
				listener.onPayTypeSelected(selectedType);
			}
		}
		// Redraws even when nothing is selected, so that filter changes show up in the rows.
		notifyDataSetChanged();
	}

	/**
	 * 是否置灰
	 */
	public void grayOut() {
		grayed = true;
		notifyDataSetChanged();
	}

	public void clearGray() {
		grayed = false;
		notifyDataSetChanged();
	}

	/**
	 * @ClassName: OnPayTypeSelectedListener
	 * @Description: 支付选中的接口
	 */
	public static interface OnPayTypeSelectedListener {
		void onPayTypeSelected(PayType type);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group has a non-null subTypes list; getChildrenCount returns 0 for a null
		// list, so no child position exists to ask for.
		return types.get(groupPosition).subTypes.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Inflates and caches the child views once per new row; later binds reuse the holder from
		// the view's tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.child_paytype_layout, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_item);
			holder.discountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount);
			holder.filmDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount_film);
			holder.goodsDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount_goods);
			holder.filmDiscountText = (TextView) convertView.findViewById(R.id.tv_pay_discount_film);
			holder.goodsDiscountText = (TextView) convertView.findViewById(R.id.tv_pay_discount_goods);
			holder.image = (RemoteImageView) convertView.findViewById(R.id.iv);
			holder.image.setDefaultImage(R.drawable.icon_show_pay_default);
			holder.typeName = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.desLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_des);
			holder.desText = (TextView) convertView.findViewById(R.id.tv_pay_des);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final PayType payType = types.get(groupPosition).subTypes.get(childPosition);

		if (!TextUtils.isEmpty(payType.payTypeImg)) {
			holder.image.setImageUrl(payType.payTypeImg);
		}
		holder.image.setVisibility(View.VISIBLE);
		// Resets the name style on every bind, because a recycled row may still carry the grey
		// style set further down.
		holder.typeName.setTextAppearance(context, R.style.e_mine_item_text_style);
		holder.typeName.setText(payType.payTypeName);

		if (!TextUtils.isEmpty(payType.discountInfo)) {
			holder.discountLayout.setVisibility(View.VISIBLE);
			// 未隐藏电影票折扣且没有小卖品折扣，显示全部折扣信息
			boolean isFilmDiscount = !hideFilmDiscount && TextUtils.isEmpty(payType.goodsDiscountValue);
			// 有小卖品折扣、有电影票折扣且电影票折扣与小卖品折扣不相等，显示电影票折扣
			boolean isMovieOnly = !TextUtils.isEmpty(payType.goodsDiscountValue) && !hideFilmDiscount && !payType.goodsDiscountValue.equals(payType.discountValue);
			// Example with discountInfo "A;B": with no goodsDiscountValue, all of "A;B" shows as
			// the film line. With goods "8" and discountValue "9", the film line shows "A". If the
			// two values are equal, the film line is hidden, and hideFilmDiscount hides it in
			// every case.
			if (!isFilmDiscount && !isMovieOnly) {
				holder.filmDiscountLayout.setVisibility(View.GONE);
			} else {
				holder.filmDiscountLayout.setVisibility(View.VISIBLE);
				if (isFilmDiscount) {
					holder.filmDiscountText.setText(payType.discountInfo);
				} else if (isMovieOnly) {
					holder.filmDiscountText.setText(payType.discountInfo.split(";")[0]);
				}
			}

			// The goods line shows the last ';' segment, which is "B" for "A;B". If the text has
			// no ';', split returns one element and the whole text is shown.
			if (!TextUtils.isEmpty(payType.goodsDiscountValue) && !hideGoodsDiscount) {
				holder.goodsDiscountLayout.setVisibility(View.VISIBLE);
				int length = payType.discountInfo.split(";").length;
				holder.goodsDiscountText.setText(payType.discountInfo.split(";")[length - 1]);
			} else {
				holder.goodsDiscountLayout.setVisibility(View.GONE);
			}
		} else {
			holder.discountLayout.setVisibility(View.GONE);
		}

		// Checked state comes only from the stored indices, so a recycled row never keeps another
		// item's check mark.
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		if (!TextUtils.isEmpty(payType.payTypeDes)) {
			holder.desLayout.setVisibility(View.VISIBLE);
			holder.desText.setText(payType.payTypeDes);
			holder.desText.setVisibility(View.VISIBLE);
		} else {
			holder.desLayout.setVisibility(View.GONE);
			holder.desText.setText("");
			holder.desText.setVisibility(View.GONE);
		}

		// Listeners are re-attached on every bind because the row may now show a different item;
		// each one captures this item's positions.
		final ChildViewHolder holderRef = holder;

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap flips the box first, so handleChildClick sees the same state a direct
				// checkbox tap would give it.
				holderRef.checkBox.setChecked(!holderRef.checkBox.isChecked());
				handleChildClick(holderRef, groupPosition, childPosition, payType);
			}
		});

		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleChildClick(holderRef, groupPosition, childPosition, payType);
			}
		});

		// Same disable rule as in refreshSelection; couponUseable is parsed before filterEnabled
		// is checked.
		if (payType != null && (!TextUtils.isEmpty(payType.couponWords) || Integer.parseInt(payType.couponUseable) == 0 || isCodeDisabled(payType.payTypeCode)) && filterEnabled) {
			setItemEnabled(false, holder.checkBox, holder.itemLayout, holder.image, payType);
		} else {
			setItemEnabled(true, holder.checkBox, holder.itemLayout, holder.image, payType);
		}
		// Applied after the filter step, so the grey state overrides a row that was just enabled.
		if (grayed) {
			setItemEnabled(false, holder.checkBox, holder.itemLayout, holder.image, payType);
		}

		// Filter-disabled rows also get grey text and lose their checkbox. Rows greyed only by
		// grayed keep a visible but disabled checkbox.
		if (payType != null && (!TextUtils.isEmpty(payType.couponWords) || Integer.parseInt(payType.couponUseable) == 0 || isCodeDisabled(payType.payTypeCode)) && filterEnabled) {
			holder.typeName.setTextAppearance(context, R.style.style_16dp_777777);
			holder.itemLayout.setEnabled(false);
			holder.checkBox.setEnabled(false);
			holder.checkBox.setVisibility(View.GONE);
		}

		if (grayed) {
			holder.typeName.setTextAppearance(context, R.style.style_16dp_777777);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no subTypes list has no children.
		List<PayType> subTypes = types.get(groupPosition).subTypes;
		if (subTypes != null) {
			return subTypes.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return types.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return types.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_paytype_layout, null);
			holder.scrollView = (ScrollMarqueeView) convertView.findViewById(R.id.scmv);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_item);
			holder.discountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount);
			holder.filmDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount_film);
			holder.goodsDiscountLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_discount_goods);
			holder.filmDiscountText = (TextView) convertView.findViewById(R.id.tv_pay_discount_film);
			holder.goodsDiscountText = (TextView) convertView.findViewById(R.id.tv_pay_discount_goods);
			holder.image = (RemoteImageView) convertView.findViewById(R.id.iv);
			holder.image.setDefaultImage(R.drawable.icon_show_pay_default);
			holder.typeName = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.desLayout = (LinearLayout) convertView.findViewById(R.id.ll_pay_des);
			holder.desText = (TextView) convertView.findViewById(R.id.tv_pay_des);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final PayType payType = types.get(groupPosition);
		// Logs each group's name and image URL at debug level on every bind.
		Log.d("pay_bank", "payType.payTypeName:" + payType.payTypeName + ",payType.payTypeImg:" + payType.payTypeImg);
		if (!TextUtils.isEmpty(payType.payTypeImg)) {
			holder.image.setImageUrl(payType.payTypeImg);
		}
		// payTag为3的支付方式可展开子支付方式
		if ("3".equals(payType.payTag)) {
			// Expandable groups show an arrow instead of a checkbox, and the arrow drawable
			// follows isExpanded.
			holder.checkBox.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			if (isExpanded) {
				holder.arrowImage.setImageResource(R.drawable.up);
			} else {
				holder.arrowImage.setImageResource(R.drawable.down);
			}
		} else {
			// Plain groups are selected with their checkbox, and the arrow is hidden.
			holder.image.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.arrowImage.setImageResource(R.drawable.todown);
			holder.arrowImage.setVisibility(View.GONE);
		}

		holder.typeName.setText(payType.payTypeName);
		// The style is set in both branches so that a recycled row does not keep grey text.
		if (grayed) {
			holder.typeName.setTextAppearance(context, R.style.style_16dp_777777);
		} else {
			holder.typeName.setTextAppearance(context, R.style.style_16dp_252525);
		}

		// Uses the same split of discountInfo into film and goods lines as getChildView.
		if (!TextUtils.isEmpty(payType.discountInfo)) {
			holder.discountLayout.setVisibility(View.VISIBLE);
			// 未隐藏电影票折扣且没有小卖品折扣，显示全部折扣信息
			boolean isFilmDiscount = !hideFilmDiscount && TextUtils.isEmpty(payType.goodsDiscountValue);
			// 有小卖品折扣，有电影票折扣且电影票折扣与小卖品折扣不相等，显示电影票折扣
			boolean isMovieOnly = !TextUtils.isEmpty(payType.goodsDiscountValue) && !hideFilmDiscount && !payType.goodsDiscountValue.equals(payType.discountValue);
			if (!isFilmDiscount && !isMovieOnly) {
				holder.filmDiscountLayout.setVisibility(View.GONE);
			} else {
				holder.filmDiscountLayout.setVisibility(View.VISIBLE);
				if (isFilmDiscount) {
					holder.filmDiscountText.setText(payType.discountInfo);
				} else if (isMovieOnly) {
					holder.filmDiscountText.setText(payType.discountInfo.split(";")[0]);
				}
			}

			if (!TextUtils.isEmpty(payType.goodsDiscountValue) && !hideGoodsDiscount) {
				holder.goodsDiscountLayout.setVisibility(View.VISIBLE);
				int length = payType.discountInfo.split(";").length;
				holder.goodsDiscountText.setText(payType.discountInfo.split(";")[length - 1]);
			} else {
				holder.goodsDiscountLayout.setVisibility(View.GONE);
			}
		} else {
			holder.discountLayout.setVisibility(View.GONE);
		}

		// A group counts as checked only when it is selected with no child, so selecting one of
		// its subtypes leaves the group unchecked.
		if (groupPosition == selectedGroup && -1 == selectedChild) {
			holder.checkBox.setChecked(true);
			// Showing the description does not depend on selection; both branches show payTypeDes
			// when it is present.
			if (!TextUtils.isEmpty(payType.payTypeDes)) {
				holder.desLayout.setVisibility(View.VISIBLE);
				holder.desText.setText(payType.payTypeDes);
				holder.desText.setVisibility(View.VISIBLE);
			} else {
				holder.desLayout.setVisibility(View.GONE);
				holder.desText.setText("");
				holder.desText.setVisibility(View.GONE);
			}
		} else {
			holder.checkBox.setChecked(false);
			if (!TextUtils.isEmpty(payType.payTypeDes)) {
				holder.desLayout.setVisibility(View.VISIBLE);
				holder.desText.setText(payType.payTypeDes);
				holder.desText.setVisibility(View.VISIBLE);
			} else {
				holder.desLayout.setVisibility(View.GONE);
				holder.desText.setText("");
				holder.desText.setVisibility(View.GONE);
			}
		}

		// 可展开的支付方式，点击时展开或收起
		if ("3".equals(payType.payTag)) {
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expandable rows toggle expansion instead of selecting; the second argument
					// to expandGroup animates the opening.
					if (listView.isGroupExpanded(groupPosition)) {
						listView.collapseGroup(groupPosition);
					} else {
						listView.expandGroup(groupPosition, true);
					}
				}
			});
		} else {
			final GroupViewHolder holderRef = holder;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plain rows flip the checkbox first, so handleGroupClick reads the new state.
					holderRef.checkBox.setChecked(!holderRef.checkBox.isChecked());
					handleGroupClick(holderRef, groupPosition, payType);
				}
			});
		}

		final GroupViewHolder holderRef = holder;
		// Attached for every group, including expandable ones whose checkbox is hidden.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleGroupClick(holderRef, groupPosition, payType);
			}
		});

		// 可展开的支付方式始终可用
		if ("3".equals(payType.payTag)) {
			// An expandable group is enabled here whatever the filter says; only the grayed step
			// below can disable it.
			setItemEnabled(true, holder.checkBox, holder.itemLayout, holder.image, payType);
		} else if (payType != null && (!TextUtils.isEmpty(payType.couponWords) || Integer.parseInt(payType.couponUseable) == 0 || isCodeDisabled(payType.payTypeCode)) && filterEnabled) {
			setItemEnabled(false, holder.checkBox, holder.itemLayout, holder.image, payType);
		} else {
			setItemEnabled(true, holder.checkBox, holder.itemLayout, holder.image, payType);
		}

		if (grayed) {
			setItemEnabled(false, holder.checkBox, holder.itemLayout, holder.image, payType);
		}

		// 不可用的支付方式置灰并隐藏选择框
		boolean isDisabled = (payType != null && (!TextUtils.isEmpty(payType.couponWords) || Integer.parseInt(payType.couponUseable) == 0 || (!"3".equals(payType.payTag) && isCodeDisabled(payType.payTypeCode))) && filterEnabled);
		if (isDisabled) {
			holder.typeName.setTextAppearance(context, R.style.style_16dp_777777);
			holder.itemLayout.setEnabled(false);
			holder.checkBox.setEnabled(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets child rows take clicks in the list.
		return true;
	}

	class ChildViewHolder {

		LinearLayout itemLayout;

		LinearLayout discountLayout;

		LinearLayout filmDiscountLayout;
		LinearLayout goodsDiscountLayout;
		TextView filmDiscountText;
		TextView goodsDiscountText;

		RemoteImageView image;

		TextView typeName;

		LinearLayout desLayout;

		TextView desText;

		CheckBox checkBox;
	}

	class GroupViewHolder {
		ScrollMarqueeView scrollView;

		LinearLayout itemLayout;

		LinearLayout discountLayout;

		LinearLayout filmDiscountLayout;
		LinearLayout goodsDiscountLayout;
		TextView filmDiscountText;
		TextView goodsDiscountText;

		RemoteImageView image;

		TextView typeName;

		LinearLayout desLayout;

		TextView desText;

		CheckBox checkBox;

		// 可展开支付方式的箭头标志
		ImageView arrowImage;
	}
}

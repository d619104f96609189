package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器
 */

public class MessageAdapter extends BaseAdapter {
	private Activity activity;
	private List<Message> messages;
	private Map<Integer, Boolean> checkedStates;

	/**
	 * 构造方法-初始化
	 * @param activity
	 * @param messages
	 */
	public MessageAdapter(Activity activity, List<Message> messages) {
		checkedStates = new HashMap<Integer, Boolean>();
		this.activity = activity;
		this.messages = messages;
	}

	/**
	 * 根据位置获取单条的消息数据
	 * @param id
	 * @return
	 */
	public Message getMessage(int id) {
		return messages.get(id);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_new_messge_note, null);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.unreadIcon = (ImageView)convertView.findViewById(R.id.un_read_img);
			
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture it.
		final Message message = messages.get(position);
		
		holder.dateText.setText(message.createDate);
		
		// Type "2" shows the personal-message icon and "1" the system-notice icon. No other type
		// sets an icon.
		if ("2".equals(message.type))
			holder.typeIcon.setBackgroundResource(R.drawable.personal_msg_icon);
		else if ("1".equals(message.type))
			holder.typeIcon.setBackgroundResource(R.drawable.system_notice_icon);

		holder.contentText.setText(message.content);
		
		// Only status "1" hides the unread marker; any other value, including null, shows it.
		if ("1".equals(message.status))
			holder.unreadIcon.setVisibility(View.GONE);
		else 
			holder.unreadIcon.setVisibility(View.VISIBLE);
		
		// Only messages with a non-empty wapUrl get the pressable background and open
		// CommonWebActivity.
		if(message != null && !TextUtils.isEmpty(message.wapUrl))
		{
			convertView.setBackgroundResource(R.drawable.common_btn_selector);
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(activity, CommonWebActivity.class);
					// These extra keys must match the ones CommonWebActivity reads for the title,
					// the URL and the share text.
					intent.putExtra("common_web_title", message.subject);
					intent.putExtra("common_web_url", message.wapUrl);
					intent.putExtra("common_web_share_title", activity.getString(R.string.str_common_web_personal_tailor_share_title));
					intent.putExtra("common_web_share_content", activity.getString(R.string.str_common_web_personal_tailor_share_content));
					activity.startActivity(intent);
				}
			});
		}
		else
		{
			convertView.setBackgroundResource(R.color.color_ffffff);
		}
		
		return convertView;
	}

	/**
	 * 消息列表项封装类
	 */
	class MessageViewHolder {
		ImageView typeIcon , unreadIcon;
		TextView dateText;
		TextView contentText;
	}
}

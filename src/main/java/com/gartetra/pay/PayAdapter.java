/*
 * Feeds a list of PayItem into a list view, one row per item, showing its name and an icon chosen
 * from its type string. Rows are inflated from the lx_item_pay layout only when no recycled view
 * is passed in, and the ViewHolder stored as the row's tag keeps the two child views so later
 * binds skip the lookups.
 */
package com.gartetra.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetra.config.SdkConfig;
import com.gartetra.model.PayItem;

import java.util.List;

/**
 * 支付适配器
 */
public class PayAdapter extends BaseAdapter {

	private List<PayItem> items;
	private Context context;

	public PayAdapter(Context context, List<PayItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must not be null; its size is the row count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					SdkConfig.getResourceId(context, "lx_item_pay", "layout"), null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(SdkConfig
					.getResourceId(context, "klpayimage", "id"));
			viewHolder.name = (TextView) convertView.findViewById(SdkConfig
					.getResourceId(context, "klpayname", "id"));
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the ViewHolder set as its tag when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PayItem payItem = items.get(position);

		// Appending an empty string turns a null name into the text null.
		viewHolder.name.setText(payItem.getName() + "");

		// getType must not be null; both alipay types share one icon, both wechat types share
		// another, and any other type falls back to lx_float.
		if (payItem.getType().equals("alipaywap")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_alipay",
					"drawable"));
		} else if (payItem.getType().equals("wechat")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_wechat",
					"drawable"));
		} else if (payItem.getType().equals("deposit")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_deposit",
					"drawable"));
		} else if (payItem.getType().equals("credit")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_credit",
					"drawable"));
		} else if (payItem.getType().equals("alipayh5")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_alipay",
					"drawable"));
		}else if (payItem.getType().equals("wechath5")) {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_type_wechat",
					"drawable"));
		}else {
			viewHolder.icon.setBackgroundResource(SdkConfig.getResourceId(context, "lx_float",
					"drawable"));
		}

		return convertView;
	}

}

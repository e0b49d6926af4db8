/*
 * Binds a list of AppDataBeans to rows showing each app's icon and name and a blinking install
 * button. getView inflates a row only when no recycled view is passed in, and caches its child
 * views in a ViewHolder tag. Each bind loads the icon with Picasso, sets the name, restarts the
 * blink animation and attaches a click handler. The handler passes the item's package name to
 * getApp, which opens the store listing.
 */
package com.zenroro.caller.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<AppDataBeans> {

	private int layoutResourceId;
	private Context mContext;
	/**
	 * The same list handed to the ArrayAdapter superclass, read directly by getView.
	 */
	ArrayList<AppDataBeans> filesModelsArrayList;

	public SettingAdapter(Context mContext, int layoutResourceId,
			ArrayList<AppDataBeans> filesModelsArrayList) {
		super(mContext, layoutResourceId, filesModelsArrayList);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.filesModelsArrayList = filesModelsArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		try {
			if (row == null) {

				// The cast requires mContext to be an Activity; any other context throws here, and
				// the outer catch only prints the error.
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new ViewHolder();
				holder.imageView = (ImageView) row.findViewById(R.id.AppIcon);
				holder.btn_install = (ImageView) row
						.findViewById(R.id.btn_install);
				holder.appname = (TextView) row.findViewById(R.id.AppName);
				holder.appdetail = (TextView) row.findViewById(R.id.AppDetail);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Position 2 takes its own branch, whose steps match those of the else branch.
			if (position == 2) {
				try {
					final AppDataBeans item = filesModelsArrayList
							.get(position);
					// Picasso loads the icon asynchronously and cancels any earlier request for
					// the same recycled ImageView, so a reused row does not show a stale icon.
					Picasso.with(mContext).load(item.getIconPath())
							.into(holder.imageView);
					holder.appname.setText(item.getAppName());

					Animation startAnimation = AnimationUtils.loadAnimation(
							mContext.getApplicationContext(),
							R.anim.blink_animation);
					holder.btn_install.setAnimation(startAnimation);

					// The listener is replaced on every bind, so a recycled row opens the package
					// of the item it now shows.
					holder.btn_install.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getApp(item.getPackageName());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					final AppDataBeans item = filesModelsArrayList
							.get(position);
					Picasso.with(mContext).load(item.getIconPath())
							.into(holder.imageView);
					holder.appname.setText(item.getAppName());

					Animation startAnimation = AnimationUtils.loadAnimation(
							mContext.getApplicationContext(),
							R.anim.blink_animation);
					holder.btn_install.setAnimation(startAnimation);

					holder.btn_install.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getApp(item.getPackageName());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;

	}

	/**
	 * Holds the row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageView btn_install;
		TextView appname;
		TextView appdetail;
	}

	/**
	 * Opens the store listing through the market: scheme, which needs an installed app that
	 * handles it; without one, a toast says so.
	 */
	public void getApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "No store app is installed to open this page", Toast.LENGTH_SHORT).show();
		}
	}
}

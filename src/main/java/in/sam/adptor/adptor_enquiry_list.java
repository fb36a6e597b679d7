/*
 * Shows enquiries in the shared home-page row layout: customer name, enquiry date, mobile number
 * and product category, on alternating backgrounds. Tapping the number opens a confirmation dialog
 * and, if the CALL_PHONE permission is held, dials the number directly. Tapping the row opens
 * admin_enquiry_detail with the row index.
 */
package in.sam.adptor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.admin.admin_enquiry_detail;
import in.sam.arraydata.enqiry_data;
import in.sam.extra.share_prefrence;

import java.util.ArrayList;

public class adptor_enquiry_list extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<enqiry_data> data;
	ProgressDialog progressDialog;
	Dialog dialog;
	share_prefrence prefs;

	public adptor_enquiry_list(Context context, ArrayList<enqiry_data> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
		prefs = new share_prefrence(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (view == null) {
			// Same row layout as adptor_homepage_support; here the category goes into the view
			// whose id is txt_support_id.
			view = inflater.inflate(R.layout.adptor_homepage_list, parent,
					false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();

		// Colour is set on every bind because recycled rows keep theirs; for example position 4
		// gets list_selected and position 5 list_unselected.
		if (position % 2 == 0) {
			mViewHolder.layout.setBackgroundColor(context.getResources()
					.getColor(R.color.list_selected));
		} else
			mViewHolder.layout.setBackgroundColor(context.getResources()
					.getColor(R.color.list_unselected));

		mViewHolder.txt_username.setText(data.get(position).getCustomername());
		mViewHolder.txt_time.setText(data.get(position).getInquirydate());
		mViewHolder.txt_number.setText(data.get(position).getCustomermobile());
		// The ticket-id slot of the shared layout holds the product category name in this list.
		mViewHolder.txt_support_id.setText(data.get(position)
				.getProductcategoryname());

		// Listeners are rebound on every bind so the captured position matches the row shown.
		mViewHolder.txt_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog callDialog = new AlertDialog.Builder(
						context)
						.setTitle(
								"Call "
										+ data.get(position).getCustomername())
						.setMessage(
								"Are you sure you want to call "
										+ data.get(position).getCustomername())
						.setPositiveButton("Call",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try {
											Intent callIntent = new Intent(
													Intent.ACTION_CALL);
											// The URI is "tel:" plus the stored mobile number;
											// ACTION_CALL places the call at once rather than
											// opening the dialer.
											callIntent
													.setData(Uri
															.parse("tel:"
																	+ data
																			.get(position)
																			.getCustomermobile()));
											// Without CALL_PHONE the handler returns before
											// startActivity and no call is made; the permission is
											// not requested here.
											if (ActivityCompat
													.checkSelfPermission(
															context,
															Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
												return;
											}
											// Any exception from building or starting the call is
											// caught and ignored, and the dialog is then
											// dismissed.
											context.startActivity(callIntent);
										} catch (Exception e) {

										}
										dialog.dismiss();
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				callDialog.show();
			}
		});

		// The whole row layout opens the detail screen, while the number view keeps its own call
		// handler.
		mViewHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, admin_enquiry_detail.class);
				// Only the row index is passed; NEW_TASK below allows starting from a context that
				// is not an Activity.
				i.putExtra("position", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});

		return view;
	}

	private class MyViewHolder {
		TextView txt_support_id, txt_username, txt_number, txt_time;
		LinearLayout layout;

		public MyViewHolder(View item) {
			txt_support_id = (TextView) item.findViewById(R.id.txt_support_id);
			txt_number = (TextView) item.findViewById(R.id.txt_number);
			txt_time = (TextView) item.findViewById(R.id.txt_time);
			txt_username = (TextView) item.findViewById(R.id.txt_username);
			layout = (LinearLayout) item.findViewById(R.id.top_layout);
		}
	}

}

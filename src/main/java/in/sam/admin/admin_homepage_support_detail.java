/*
 * Shows one support ticket from App_Constants.current_loading_list, chosen by the "position"
 * intent extra, as a header above a pull-to-refresh list of its chat messages. onCreate fills the
 * header through set_data, then starts load_data, whose JSON reply goes through set_list_data into
 * the shared App_Constants.chat_data list behind adptor. Sending a message runs chat_insert and
 * closing runs close_chat. Each calls the web service off the main thread and, on a reply code of
 * "1", updates the shared ticket lists and adapters. All three tasks share one progressDialog
 * field and the ticket_id that set_data sets first.
 */
package in.sam.admin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_support_chat;
import in.sam.arraydata.support_chat_data;
import in.sam.customer.customer_support_list;
import in.sam.extra.PullToRefreshListView;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Its static members (position, the header views, adptor, acitivity) are public so other screens
 * can reach the ticket in view, and each new instance overwrites them in onCreate.
 */
public class admin_homepage_support_detail extends Activity {

	RelativeLayout layout_tab_bottom;
	View header;
	ImageView img_head;
	TextView txt_head_title;
	PullToRefreshListView listview;
	/**
	 * Set to 0 in onCreate and decremented only when load_data gets a non-success reply code.
	 */
	int pages;
	/**
	 * Index into App_Constants.current_loading_list of the ticket shown. It is -1 until set_data
	 * reads the intent extra, and the reply button passes it on to support_chat.
	 */
	public static int position;
	Button btn_done;
	EditText edt_data;
	/**
	 * Shared by load_data, chat_insert and close_chat. Each shows it only when it is null and each
	 * sets it back to null after dismissing, so overlapping tasks share one dialog that the first
	 * to finish dismisses.
	 */
	ProgressDialog progressDialog;
	public static TextView txt_customer_name, txt_number, txt_date, txt_address,
			txt_descrption, txt_product, txt_email, txt_pdate, txt_support_id,
			txt_city, txt_status;
	public static Button btn_reply, btn_closed;
	/**
	 * Server id of the ticket, sent by every web call in this class and set in set_data.
	 */
	String ticket_id;
	share_prefrence prefs;
	/**
	 * Built over App_Constants.chat_data, so set_list_data changes what it shows by editing that
	 * list.
	 */
	public static adptor_support_chat adptor;
	public static Activity acitivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_page);
		// Because position is static, it is reset here before set_data reads this intent's extra.
		position = -1;
		pages = 0;
		prefs = new share_prefrence(this);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title
				.setText(getResources().getString(R.string.var_ticket_detail));
		// Emptied so the previous ticket's messages don't show while the new ones load. Any
		// exception from the shared list is ignored.
		try {
			App_Constants.chat_data.clear();
		} catch (Exception e) {
		}

		listview = (PullToRefreshListView) findViewById(R.id.list);

		// The ticket details sit in a separately inflated header that scrolls with the chat rows.
		header = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.adptor_homepage_support, null, false);

		txt_address = (TextView) header.findViewById(R.id.txt_address);
		btn_done = (Button) findViewById(R.id.btn_done);
		edt_data = (EditText) findViewById(R.id.edt_name);
		txt_customer_name = (TextView) header.findViewById(R.id.txt_username);
		txt_date = (TextView) header.findViewById(R.id.txt_date);
		txt_descrption = (TextView) header.findViewById(R.id.txt_query);
		txt_number = (TextView) header.findViewById(R.id.txt_number);
		txt_product = (TextView) header.findViewById(R.id.txt_pname);
		txt_email = (TextView) header.findViewById(R.id.txt_email);
		txt_pdate = (TextView) header.findViewById(R.id.txt_pdate);
		txt_support_id = (TextView) header.findViewById(R.id.txt_support_id);
		txt_status = (TextView) header.findViewById(R.id.txt_status);
		btn_reply = (Button) header.findViewById(R.id.btn_detail);
		btn_closed = (Button) header.findViewById(R.id.btn_closed);
		layout_tab_bottom = (RelativeLayout) findViewById(R.id.layout_tab_bottom);

		// Added before setAdapter, which older Android releases require for list headers.
		listview.addHeaderView(header);
		// Must run before the adapter is built, because the adapter takes the customer name that
		// set_data writes into txt_customer_name.
		set_data();
		adptor = new adptor_support_chat(this, App_Constants.chat_data,
				txt_customer_name.getText().toString());
		listview.setAdapter(adptor);

		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the same range as the first load, and set_list_data replaces the list
				// rather than adding to it.
				universal_thread.executeAsyncTask(
						new load_data(1, 100), new Void[0]);
			}
		});

		// Saved statically so the back icon below, and other screens, can finish this screen.
		acitivity = this;
		img_head = (ImageView) findViewById(R.id.img_icon);
		img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each finish is in its own try, so a null or failing
				// customer_support_list.acitivity does not stop this screen from closing.
				try {
					acitivity.finish();
				} catch (Exception e) {
				}
				try {
					customer_support_list.acitivity.finish();
				} catch (Exception e) {
				}
				admin_homepage_support_detail.this.finish();

			}
		});
		universal_thread.executeAsyncTask(
				new load_data(1, 100), new Void[0]);

		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Text shorter than two characters, such as "a" or an empty field, sets an error
				// on the field and sends nothing.
				if (edt_data.getText().toString().length() < 2) {
					edt_data.setError("Please enter correct text");
					edt_data.requestFocus();
					return;
				}
				universal_thread.executeAsyncTask(
						new chat_insert(edt_data.getText().toString()), null);
			}
		});
		btn_closed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ticket is closed on the server only after the user confirms. close_chat then
				// updates the local lists and finishes this screen.
				AlertDialog closeTicketDialog = new AlertDialog.Builder(
						admin_homepage_support_detail.this)
						.setTitle("Close Ticket")
						.setMessage("Are you sure you want to Close ticket "
								+ txt_support_id.getText().toString())

						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										universal_thread.executeAsyncTask(
												new close_chat(), null);
										dialog.dismiss();
									}
								})

						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).create();
				closeTicketDialog.show();

			}
		});
		layout_tab_bottom.setVisibility(View.GONE);
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starting from the base context, which is not an Activity, needs
				// FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP brings back an existing support_chat by
				// clearing the screens above it.
				Intent i = new Intent(getBaseContext(), support_chat.class);
				i.putExtra("position", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		txt_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog callDialog = new AlertDialog.Builder(
						admin_homepage_support_detail.this)
						.setTitle("Call "
								+ txt_customer_name.getText().toString())
						.setMessage("Are you sure you want to call "
								+ txt_customer_name.getText().toString())

						.setPositiveButton("Call",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										try {
											Intent callIntent = new Intent(
													Intent.ACTION_CALL);
											// The dial string is exactly the mobile number that
											// set_data put in txt_number.
											callIntent
													.setData(Uri.parse("tel:"
															+ txt_number
																	.getText()
																	.toString()));

											// ACTION_CALL needs CALL_PHONE at run time. Without it
											// the handler returns before startActivity and before
											// the explicit dismiss below.
											if (ActivityCompat
													.checkSelfPermission(
															admin_homepage_support_detail.this
																	.getBaseContext(),
															Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

												return;
											}
											startActivity(callIntent);
										} catch (Exception e) {
										}
										dialog.dismiss(); // dismiss the alert
															// dialog
									}
								})

						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).create();
				callDialog.show();

			}
		});

	}

	/**
	 * Copies the chosen ticket's fields from App_Constants.current_loading_list into the header
	 * views, or calls finish when there is no "position" extra. A status of "2" hides the close,
	 * send and reply controls and shows Closed, "1" shows In Progress, and any other value shows
	 * Open. A user type of "2" from prefs also hides the close button.
	 */
	private void set_data() {
		position = getIntent().getIntExtra("position", -1);
		if (position == -1) {
			finish();
		} else {

			ticket_id = App_Constants.current_loading_list.get(position)
					.getTicketId();
			Log.e("tokkent id", ticket_id);
			txt_support_id.setText(App_Constants.current_loading_list
					.get(position).getTicketnumber());
			txt_address.setText(App_Constants.current_loading_list
					.get(position).getCustomeraddress());
			txt_product.setText(App_Constants.current_loading_list
					.get(position).getProductname());
			txt_number.setText(App_Constants.current_loading_list
					.get(position).getCustomermobile());
			txt_descrption.setText(App_Constants.current_loading_list.get(
					position).getDescription());
			txt_customer_name.setText(App_Constants.current_loading_list.get(
					position).getCustomername());
			txt_date.setText(App_Constants.current_loading_list.get(position)
					.getTicketcreateddate());
			txt_pdate.setText(App_Constants.current_loading_list.get(position)
					.getPurchasedate());
			txt_email.setText(App_Constants.current_loading_list.get(position)
					.getCustomeremail());
			if (prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
				btn_closed.setVisibility(View.GONE);
			if (App_Constants.current_loading_list.get(position).getStatus()
					.equalsIgnoreCase("2")) {
				btn_closed.setVisibility(View.GONE);
				btn_done.setVisibility(View.GONE);
				btn_reply.setVisibility(View.GONE);
				edt_data.setVisibility(View.GONE);
			}
			// For example, a status of "1" keeps the close button visible unless the user type is
			// "2", and shows In Progress.
			if (App_Constants.current_loading_list.get(position).getStatus()
					.equalsIgnoreCase("2"))
				txt_status.setText("Closed");
			else if (App_Constants.current_loading_list.get(position)
					.getStatus().equalsIgnoreCase("1"))
				txt_status.setText("In Progress");
			else
				txt_status.setText("Open");
		}
	}

	/**
	 * Fetches the ticket's chat messages. The constructor takes position then size, but
	 * GeneralWSCall.get_chat_list receives them as size then position.
	 */
	public class load_data extends AsyncTask<Void, Void, String> {

		int loading_position, loading_size;

		public load_data(int loading_position, int loading_size) {

			this.loading_size = loading_size;
			this.loading_position = loading_position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null)
				progressDialog = ProgressDialog
						.show(admin_homepage_support_detail.this,
								getString(R.string.app_name),
								getString(R.string.Loading), true);
			Log.e("loading ", "" + loading_position);
		}

		@Override
		protected String doInBackground(Void... params) {
			// "a" marks no reply: it stays when the web call throws, and onPostExecute checks for
			// it before parsing. chat_insert and close_chat use the same marker.
			String result = "a";
			try {

				result = GeneralWSCall.get_chat_list(ticket_id, loading_size,
						loading_position);

			} catch (Exception e) {
				Log.e("error do in background", e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				// Called first so the pull-to-refresh indicator resets whatever the result.
				listview.onRefreshComplete();

				Log.e("result", " " + result.toString());
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				// A reply code of "1" means success, and its data array replaces the chat list.
				// Any other code, the "a" marker, or a parse error is written through
				// universal_thread.create_file with the ticket id, time and raw result.
				if (!result.equalsIgnoreCase("a")) {
					JSONObject json = new JSONObject(result);

					if (json.getString(
							getResources().getString(R.string.var_replycode))
							.equalsIgnoreCase("1")) {
						Log.e("in fi condtion", "done");
						set_list_data(""
								+ json.getJSONArray(getResources()
										.getString(R.string.var_data)));

					} else {
						universal_thread.create_file(
								admin_homepage_support_detail.this,
								"Issue in Chat listing  Tokken id =" + ticket_id
										+ " Time = "
										+ DateFormat
												.getDateTimeInstance()
												.format(new Date())
										+ ", result = " + result);
						pages--;
					}
				} else {
					universal_thread.create_file(
							admin_homepage_support_detail.this,
							"Issue in Chat listing  Tokken id =" + ticket_id
									+ " Time = "
									+ DateFormat.getDateTimeInstance()
											.format(new Date())
									+ ", result = " + result);
				}
			} catch (Exception e) {
				universal_thread.create_file(
						admin_homepage_support_detail.this,
						"Issue in Chat listing  Tokken id =" + ticket_id
								+ " Time = "
								+ DateFormat.getDateTimeInstance()
										.format(new Date())
								+ ", result = " + result + " Error ="
								+ e.toString());

			}

		}
	}

	/**
	 * Posts the typed text with the user id from prefs. On success the data array in the response
	 * becomes the new chat list, so no separate reload is needed.
	 */
	public class chat_insert extends AsyncTask<Void, Void, String> {

		String description;

		public chat_insert(String desciption) {

			this.description = desciption;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(
						admin_homepage_support_detail.this,
						getString(R.string.app_name),
						getString(R.string.Loading), true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "a";
			try {

				result = GeneralWSCall.insert_chat(prefs.GET_USER_ID(),
						ticket_id, description);

			} catch (Exception e) {
				Log.e("error do in background", e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				Log.e("result", " " + result.toString());
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				if (!result.equalsIgnoreCase("a")) {
					JSONObject json = new JSONObject(result);

					if (json.getString(
							getResources().getString(R.string.var_replycode))
							.equalsIgnoreCase("1")) {
						Log.e("in fi condtion", "done");
						// Cleared only on success, so a failed send keeps the text for another
						// try.
						edt_data.setText("");
						set_list_data(""
								+ json.getJSONArray(getResources()
										.getString(R.string.var_data)));
						// A first reply moves an open ticket into ticket_work_data. This relies on
						// current_loading_list and ticket_open_data sharing indices; when they
						// name different tickets, as after that move, neither list is changed.
						if (App_Constants.current_loading_list
								.get(position)
								.getTicketId()
								.equalsIgnoreCase(App_Constants.ticket_open_data
										.get(position).getTicketId())) {

							App_Constants.ticket_work_data
									.add(App_Constants.ticket_open_data
											.get(position));

							// The ticket stays in current_loading_list as in progress, so the static
							// position still names it for a later reply or close.
							App_Constants.ticket_open_data.remove(position);
							App_Constants.current_loading_list.get(position).setStatus("1");
							App_Constants.adptor.notifyDataSetChanged();

						}

					}
				}
			} catch (Exception e) {

				// Exceptions are only logged here, and a non-success reply code leaves the screen
				// as it was.
				Log.e("error", e.toString());

			}

		}
	}

	/**
	 * Closes the ticket on the server, then moves it into App_Constants.ticket_close_data with
	 * status "2" and removes it from current_loading_list before finishing the screen.
	 */
	public class close_chat extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(
						admin_homepage_support_detail.this,
						getString(R.string.app_name),
						getString(R.string.Loading), true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "a";
			try {

				result = GeneralWSCall.close_chat(ticket_id,
						prefs.GET_USER_ID());

			} catch (Exception e) {
				Log.e("error do in background", e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				Log.e("result", " " + result.toString());
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;

				}

				if (!result.equalsIgnoreCase("a")) {
					JSONObject json = new JSONObject(result);

					if (json.getString(
							getResources().getString(R.string.var_replycode))
							.equalsIgnoreCase("1")) {
						int po;
						// With status "0", the ticket is taken from ticket_open_data at the same
						// index as in current_loading_list. For example, with position 3, index 3
						// of both lists is moved and removed. Other statuses look the ticket up by
						// id in ticket_work_data, whose index can differ.
						if (App_Constants.current_loading_list.get(position)
								.getStatus().equalsIgnoreCase("0")) {
							App_Constants.ticket_open_data.get(position)
									.setStatus("2");
							App_Constants.ticket_close_data
									.add(App_Constants.ticket_open_data
											.get(position));

							App_Constants.ticket_open_data.remove(position);
							App_Constants.current_loading_list.remove(position);

						} else {
							po = get_ticket_index(App_Constants.current_loading_list
									.get(position).getTicketId());
							App_Constants.ticket_work_data.get(po).setStatus(
									"2");

							App_Constants.ticket_close_data.add(
									App_Constants.ticket_work_data.get(po));

							App_Constants.ticket_work_data.remove(po);
							App_Constants.current_loading_list.remove(position);

						}
						// Refreshes the adapter held in App_Constants after its lists changed.
						App_Constants.adptor.notifyDataSetChanged();

						// Reached only on success, so a failed close leaves the screen open.
						finish();
					} else {
						universal_thread.create_file(
								admin_homepage_support_detail.this,
								"Issue in Chat Closed  Tokken id =" + ticket_id
										+ " Time = "
										+ DateFormat
												.getDateTimeInstance()
												.format(new Date())
										+ ", result = " + result);
					}
				} else {
					universal_thread.create_file(
							admin_homepage_support_detail.this,
							"Issue in Chat Closed  Tokken id =" + ticket_id
									+ " Time = "
									+ DateFormat.getDateTimeInstance()
											.format(new Date())
									+ ", result = " + result);
				}

			} catch (Exception e) {
				universal_thread.create_file(
						admin_homepage_support_detail.this,
						"Issue in Chat Closed  Tokken id =" + ticket_id
								+ " Time = "
								+ DateFormat.getDateTimeInstance()
										.format(new Date())
								+ ", result = " + result + " Error ="
								+ e.toString());
				Log.e("error", e.toString());
			}
		}
	}

	/**
	 * Replaces, not appends. App_Constants.chat_data is cleared and refilled from the JSON array
	 * text, which Gson parses into support_chat_data objects through the TypeToken. adptor, built
	 * over that list in onCreate, is then told to redraw.
	 */
	public void set_list_data(String jdata) {
		App_Constants.chat_data.clear();
		Type listType = new TypeToken<ArrayList<support_chat_data>>() {
		}.getType();

		ArrayList<support_chat_data> data = new GsonBuilder().create()
				.fromJson(jdata, listType);

		App_Constants.chat_data.addAll(data);
		adptor.notifyDataSetChanged();

	}

	/**
	 * Linear, case-insensitive search of ticket_work_data by id. Returns the first matching index,
	 * or -1 when none matches.
	 */
	private int get_ticket_index(String ticket_id) {
		for (int j = 0; j < App_Constants.ticket_work_data.size(); j++)
			if (App_Constants.ticket_work_data.get(j).getTicketId()
					.equalsIgnoreCase(ticket_id))
				return j;
		return -1;
	}

	/**
	 * Redraws from the shared chat_data each time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adptor.notifyDataSetChanged();
	}

}

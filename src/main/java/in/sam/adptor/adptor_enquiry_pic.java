/*
 * Binds a list of enquiry_icon items to reusable cells: getView keeps one MyViewHolder per cell in
 * the cell's tag, sets the title, clears the old picture and tags the ImageView with the row's
 * image path before starting a load_picture task through universal_thread.executeAsyncTask.
 * load_picture downloads and decodes the picture off the main thread, then sets it on the main
 * thread only if the ImageView still carries the same path. That path tag is the only state the
 * task and getView share, and it is what keeps late downloads out of recycled cells.
 */
package in.sam.adptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.R;

import in.sam.arraydata.enqiry_icon;
import in.sam.extra.universal_thread;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Binds the enquiry categories to the grid: each cell shows the category's title and its picture,
 * fetched from under App_Constants.IMAGE_URL.
 */
public class adptor_enquiry_pic extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<enqiry_icon> data;

	public adptor_enquiry_pic(Context context, ArrayList<enqiry_icon> data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.data = data;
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
	public long getItemId(int i) {
		// The id is just the position, so it changes whenever the backing list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		// A null convertView means no cell can be reused. The inflate passes false so the layout
		// takes the parent's sizing without being attached, because the list attaches the cell
		// itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adptor_enquiry_pic, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		mViewHolder.txt_name.setText(data.get(position).getTitle());
		// Clearing first keeps a recycled cell from showing the previous row's picture until the
		// new one arrives.
		mViewHolder.img_icon.setImageDrawable(null);
		// The tag tells a recycled cell's late picture from the one it shows now.
		mViewHolder.img_icon.setTag(data.get(position).getImagepath());
		// Every bind starts a fresh download with no cache. Because executeAsyncTask uses execute,
		// these downloads queue one after another with the app's other tasks.
		universal_thread.executeAsyncTask(new load_picture(mViewHolder.img_icon, data.get(position).getImagepath()), (Void[]) null);
		return convertView;
	}

	private class MyViewHolder {
		TextView txt_name;
		ImageView img_icon;

		public MyViewHolder(View item) {
			txt_name = (TextView) item.findViewById(R.id.txt_name);
			img_icon = (ImageView) item.findViewById(R.id.img_icon);
		}
	}

	public class load_picture extends AsyncTask<Void, Void, Bitmap> {
		ImageView image;
		String path;

		load_picture(ImageView image, String path) {
			this.image = image;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The path is appended directly to the base URL. The try-with-resources block closes
			// the stream even when decoding fails.
			try (InputStream in = new URL(App_Constants.IMAGE_URL + path).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// Any failure is logged and yields null, whether it is a bad URL, a network error
				// or an unreadable stream. onPostExecute then leaves the cell blank.
				Log.e("error picture", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap picture) {
			// Stale results are dropped. A cell bound to path "A" and then rebound to "B" has tag
			// "B", so when A's download finishes, "A".equals("B") is false and the bitmap is
			// skipped.
			if (picture != null && path.equals(image.getTag())) {
				image.setImageBitmap(picture);
			}
		}
	}
}

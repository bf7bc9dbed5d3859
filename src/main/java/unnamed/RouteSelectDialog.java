/*
 * Shows a list of GpsClubData entries in a dialog, reports the tapped row to an
 * ItemSelectListener, then closes. The constructor only stores the list, the listener and the
 * title. The views and the RouteAdapter are built in onCreate, which Android runs the first time
 * the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.model.sync.GpsClubData;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

public class RouteSelectDialog extends Dialog {

	private ArrayList<GpsClubData> gpsClubs;
	private RouteAdapter routeAdapter;
	private ItemSelectListener itemListener;
	private String title;

	public RouteSelectDialog(Context context, ArrayList<GpsClubData> gpsClubs, ItemSelectListener listItemClickListener, String title) {
		super(context);
		this.gpsClubs = gpsClubs;
		this.itemListener = listItemClickListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_route_select);
		// Sets the window title to the app name, while the title argument goes into
		// title_textview.
		setTitle(R.string.app_name);
		TextView titleText = findViewById(R.id.title_textview);
		ListView gpsClubListView = findViewById(R.id.route_list_view);
		routeAdapter = new RouteAdapter(getContext(), gpsClubs);
		gpsClubListView.setAdapter(routeAdapter);
		titleText.setText(title);
		findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		gpsClubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The listener may be null; the dialog still dismisses. The cancel button
				// dismisses without any callback.
				if (itemListener != null) {
					itemListener.onItemSelected(parent, view, position, id);
				}
				dismiss();
			}
		});
	}

}

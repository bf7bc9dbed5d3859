/*
 * Feeds a ListView with route rows and reuses convertView when the list recycles one. getView
 * finds the two text views and hands the route to the static bindRoute, which keeps no adapter
 * state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtaren.model.sync.GpsClubData;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * The route list of RouteSelectDialog: one row per route with its name and, when scheduled, its
 * times. The item at a position is the GpsClubData itself.
 */
public class RouteAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<GpsClubData> routes;

    public RouteAdapter(Context context, ArrayList<GpsClubData> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when routes are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_route, parent, false);
        }

        TextView nameText = view.findViewById(R.id.route_name_textview);
        TextView timeText = view.findViewById(R.id.route_time_textview);
        bindRoute(routes.get(position), nameText, timeText);

        return view;
    }

    /**
     * The time line shows only when both times are present.
     */
    static void bindRoute(GpsClubData route, TextView nameText, TextView timeText) {
        nameText.setText(route.getRouteName());

        String fromTime = route.getFromTime();
        String toTime = route.getToTime();
        // Both times must be non-blank. "7:00 AM" and "8:15 AM" show as "7:00 AM - 8:15 AM", but a
        // blank toTime hides the line.
        if (fromTime != null && fromTime.trim().length() > 0 && toTime != null && toTime.trim().length() > 0) {
            timeText.setText(fromTime + " - " + toTime);
            timeText.setVisibility(View.VISIBLE);
        }
        else {
            // The text is cleared and the line hidden here, so a recycled row never keeps the
            // times of an earlier route.
            timeText.setText("");
            timeText.setVisibility(View.GONE);
        }
    }
}

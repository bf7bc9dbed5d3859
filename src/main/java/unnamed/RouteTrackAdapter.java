/*
 * Shows a list of GpsClubData routes in a RecyclerView, one list_item_route row per entry. Each
 * row's holder finds its name and time TextViews once, and binding hands them with the route to
 * RouteAdapter.bindRoute, which fills in the text.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.model.sync.GpsClubData;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * The routes of one transport mode on the route screen: the route name and, when the route is
 * scheduled, its "from - to" times.
 */
public class RouteTrackAdapter extends RecyclerView.Adapter<RouteTrackAdapter.RouteViewHolder> {

    private final Context context;
    private final ArrayList<GpsClubData> routes;

    public RouteTrackAdapter(Context context, ArrayList<GpsClubData> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the RecyclerView's layout params; attachToRoot is
        // false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_route, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        RouteAdapter.bindRoute(routes.get(position), holder.nameText, holder.timeText);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never asked to read from it.
        return routes == null ? 0 : routes.size();
    }

    static class RouteViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText, timeText;

        /**
         * The two views are looked up once per inflated row, and recycled rows reuse them on each
         * bind.
         */
        RouteViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.route_name_textview);
            timeText = itemView.findViewById(R.id.route_time_textview);
        }
    }
}

/*
 * Callback that receives the list row chosen in an AdapterView, as RouteSelectDialog forwards it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public interface ItemSelectListener {

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id);

}

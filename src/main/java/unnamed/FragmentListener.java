/*
 * Callback through which an implementer is told which BaseFragment was selected.
 */
package unnamed;

import com.valtaren.fragment.BaseFragment;

public interface FragmentListener {

	public void onFragmentSelected(BaseFragment fragment);
	
}

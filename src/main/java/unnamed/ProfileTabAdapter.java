package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valtaren.fragment.ProfileFragment;
import com.valtaren.fragment.ProfileInfoFragment;

/**
 * The two pages of the student profile: 0 personal and 1 institutional details. ProfileFragment
 * switches between them with its two tab labels.
 */
public class ProfileTabAdapter extends FragmentPagerAdapter {

    /**
     * The pages read the selected student themselves, so the profile screen itself is not needed
     * beyond being the owner of fragmentManager.
     */
    public ProfileTabAdapter(FragmentManager fragmentManager, ProfileFragment profileFragment) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return ProfileInfoFragment.newInstance(position == 0 ? ProfileInfoFragment.PAGE_PERSONAL : ProfileInfoFragment.PAGE_INSTITUTIONAL);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Personal Info" : "Institutional Info";
    }
}

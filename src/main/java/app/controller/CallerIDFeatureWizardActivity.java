/*
 * Shows a paged wizard of info screens, one CallerIDInfoFragment per CallerIDInfo item, and
 * reports each page view and move to analytics. onCreate injects dependencies, binds views, loads
 * the items for the key given in the Intent, and restores the saved page. mCurrentPage is the
 * shared position: swipes, arrow taps and the fragment's button all move it. updateArrows and the
 * tracking helpers read it to pick the current item. The button on the last page finishes with
 * RESULT_OK. The exit button either collapses an expanded fragment or finishes without setting a
 * result.
 */
package app.controller;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.TelenorNorgeApplication;
import app.controller.fragment.CallerIDInfoFragment;
import app.util.ClientAnalyticsDispatcher;
import app.viewentity.CallerIDInfo;
import app.viewentity.CallerIDWizardDataHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import no.telenor.sync.R;

public class CallerIDFeatureWizardActivity extends AppCompatActivity implements CallerIDInfoFragment.Callback {
    private static final String TAG = CallerIDFeatureWizardActivity.class.getSimpleName();

    /**
     * These fields are filled by the app component's inject call in onCreate, so they are null
     * until then.
     */
    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    @Inject
    CallerIDWizardDataHolder mCallerIDWizardDataHolder;

    /**
     * ButterKnife.bind fills these fields in onCreate and also attaches the arrow and exit click
     * handlers.
     */
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.left_arrow)
    ImageView mLeftArrow;
    @BindView(R.id.right_arrow)
    ImageView mRightArrow;

    private SplashAdapter mSplashAdapter;
    /**
     * The indices of this list match ViewPager positions and mCurrentPage.
     */
    private List<CallerIDInfo> mCallerIDInfoViewData;

    /**
     * Handlers compare a new position against this value before overwriting it, which is how
     * forward moves are told apart from backward ones.
     */
    private int mCurrentPage;

    /**
     * Bundle key for mCurrentPage across recreation. It is written in onSaveInstanceState and read
     * in onCreate.
     */
    private static final String STATE_CURRENT_PAGE = "current_page";

    /**
     * Intent extra naming which wizard's items to load. onCreate throws if it is missing or empty.
     */
    public static final String DATA_KEY = "data_key";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelenorNorgeApplication application = (TelenorNorgeApplication) getApplication();
        // Injection has to happen before the data holder is used below.
        application.getAppComponent().inject(this);
        setContentView(R.layout.activity_caller_id_info);
        ButterKnife.bind(this);
        String dataKey = getIntent().getStringExtra(DATA_KEY);
        // Without a key there are no items to page through, so the activity throws instead of
        // opening.
        if (TextUtils.isEmpty(dataKey)) {
            throw new IllegalArgumentException("Must provide a data key to this activity");
        }
        mCallerIDInfoViewData = mCallerIDWizardDataHolder.getCallerIDWizardViewDataForType(dataKey);
        mSplashAdapter = new SplashAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSplashAdapter);
        // Restores the saved page without animation, or starts at 0 when there is no saved state
        // or stored value.
        mViewPager.setCurrentItem(savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_PAGE, 0) : 0, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

                @Override
                public void onPageSelected(int position) {
                    // Direction is judged against the old mCurrentPage, and the next/previous
                    // event uses the old page's analytics id, so mCurrentPage must be updated only
                    // afterwards. Example: swiping from page 1 to page 2 logs "next" for page 1,
                    // then "displayed" for page 2.
                    if (position > mCurrentPage) {
                        trackNextClicked();
                    } else if (position < mCurrentPage) {
                        trackPreviousClicked();
                    }
                    mCurrentPage = position;
                    updateArrows();
                    trackDisplayed();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }
        );

        // The starting page is set up and tracked here directly rather than through the page
        // listener.
        mCurrentPage = mViewPager.getCurrentItem();
        updateArrows();
        trackDisplayed();
    }

    private void trackDisplayed() {
        // Indexes the list at mCurrentPage, so the list must not be empty. The screen start is
        // logged before the wizard-page event.
        final String screenName = mCallerIDInfoViewData.get(mCurrentPage).getScreenName();
        final String analyticsId = mCallerIDInfoViewData.get(mCurrentPage).getAnalyticsId();
        Log.d(TAG, "Track screenname = " + screenName);
        mClientAnalyticsDispatcher.trackScreenStart(screenName);
        mClientAnalyticsDispatcher.trackWizardPageDisplayedEvent(analyticsId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mCurrentPage rather than asking the pager, since every move updates it.
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
    }

    private void updateArrows() {
        // While the current fragment's text is expanded, both arrows are hidden. Otherwise left
        // shows after the first page and right shows before the last. Example with 3 items: page 0
        // shows only right, page 1 shows both, page 2 shows only left.
        if (mSplashAdapter.getItem(mCurrentPage).isExpanded()) {
            mLeftArrow.setVisibility(View.INVISIBLE);
            mRightArrow.setVisibility(View.INVISIBLE);
        } else {
            if (mCurrentPage > 0) {
                mLeftArrow.setVisibility(View.VISIBLE);
            } else {
                mLeftArrow.setVisibility(View.INVISIBLE);
            }
            if (mCurrentPage < mCallerIDInfoViewData.size() - 1) {
                mRightArrow.setVisibility(View.VISIBLE);
            } else {
                mRightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This is only reachable while the arrow is visible, which updateArrows limits to pages after
     * the first. The move is logged against the page being left.
     */
    @OnClick(R.id.left_arrow)
    void leftArrowClicked() {
        trackPreviousClicked();
        // mCurrentPage changes before setCurrentItem, so onPageSelected sees no difference in
        // position and does not log the move again. It still refreshes the arrows and logs the new
        // page as displayed.
        mCurrentPage--;
        mViewPager.setCurrentItem(mCurrentPage);
    }

    @OnClick(R.id.right_arrow)
    void rightArrowClicked() {
        trackNextClicked();
        mCurrentPage++;
        mViewPager.setCurrentItem(mCurrentPage);
    }

    @OnClick(R.id.exit_button)
    void exitButtonClicked() {
        // A press while text is expanded only collapses it. A press on a collapsed page logs the
        // exit and closes the activity.
        CallerIDInfoFragment currentFragment = mSplashAdapter.getItem(mCurrentPage);
        if (currentFragment.isExpanded()) {
            currentFragment.minimize();
        } else {
            trackExit();
            finish();
        }
    }

    private void trackExit() {
        mClientAnalyticsDispatcher.trackWizardPageExit(mCallerIDInfoViewData.get(mCurrentPage).getAnalyticsId());
    }

    @Override
    public void onButtonClicked(int pageId) {
        trackNextClicked();
        // Compares the pageId passed in, not mCurrentPage, with the last index. Example with 3
        // items: pageId 0 or 1 advances, while pageId 2 sets RESULT_OK and finishes.
        if (pageId < mCallerIDInfoViewData.size() - 1) {
            mCurrentPage++;
            mViewPager.setCurrentItem(mCurrentPage);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTextExpandedChanged() {
        // The fragment reports an expand or collapse, which changes whether the arrows should
        // show.
        updateArrows();
    }

    private void trackNextClicked() {
        mClientAnalyticsDispatcher.trackWizardPageNextPressed(mCallerIDInfoViewData.get(mCurrentPage).getAnalyticsId());
    }

    private void trackPreviousClicked() {
        mClientAnalyticsDispatcher.trackWizardPagePreviousPressed(mCallerIDInfoViewData.get(mCurrentPage).getAnalyticsId());
    }

    /**
     * Keeps a weak reference per position to the fragment in use, so getItem can return the live
     * fragment whose expanded state updateArrows and exitButtonClicked read.
     */
    private class SplashAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor fills one entry per position. An entry is replaced whenever the pager
         * instantiates or restores that position, and weak references keep the map from holding
         * fragments alive.
         */
        private Map<Integer, WeakReference<CallerIDInfoFragment>> mCallerIDInfoFragments;

        public SplashAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mCallerIDInfoFragments = new HashMap<>();
            // Reads mCallerIDInfoViewData, so the list must be loaded before the adapter is built,
            // as onCreate does.
            for (int i = 0; i < mCallerIDInfoViewData.size(); i++) {
                mCallerIDInfoFragments.put(i, new WeakReference<>(newInstance(i)));
            }
        }

        @Override
        public int getCount() {
            return mCallerIDInfoViewData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment restored by the FragmentManager rather
            // than one from getItem, so the map records whichever fragment the pager actually
            // shows.
            CallerIDInfoFragment fragment = (CallerIDInfoFragment) super.instantiateItem(container, position);
            mCallerIDInfoFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public CallerIDInfoFragment getItem(int i) {
            // i must be below getCount, since the constructor made an entry only for those
            // indices. A collected fragment is replaced with a new one and cached again.
            WeakReference<CallerIDInfoFragment> ref = mCallerIDInfoFragments.get(i);
            CallerIDInfoFragment fragment = ref.get();
            if (fragment == null) {
                fragment = newInstance(i);
                mCallerIDInfoFragments.put(i, new WeakReference<>(fragment));
            }
            return fragment;
        }

        private CallerIDInfoFragment newInstance(int i) {
            // Builds a fresh fragment from the item at index i.
            return CallerIDInfoFragment.newInstance(mCallerIDInfoViewData.get(i));
        }
    }

}

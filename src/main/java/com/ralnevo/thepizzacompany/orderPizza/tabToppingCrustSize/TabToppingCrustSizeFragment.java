/*
 * Runs the three-step pizza picker: a ViewPager with crust, topping and size pages, a dot
 * indicator, and a title that follows the current page. The pages call swipNext to advance, and on
 * the last page this opens the pizza detail screen for a result; a confirmed pizza finishes the
 * host activity with RESULT_OK. The isToppingChange flag, set through setIsToppingChange, makes
 * the page listener reload the topping or size page the next time a page is selected.
 * refreshTopping and refreshSize reload those pages directly through the adapter's stored
 * fragments.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.db.PackageLevel;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail.PizzaDetailActivity_;
import com.ralnevo.thepizzacompany.receipt.ReceiptActivity_;
import com.orm.SugarRecord;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_topping_crust_size)
public class TabToppingCrustSizeFragment extends BaseFragment {

    public static final int REQ_CONFORM_PIZZA = 1;
    protected static String PIZZA_CODE = "A0";

    /**
     * Titles indexed by page position (0 crust, 1 topping, 2 size), so they must stay in the
     * adapter's page order.
     */
    protected int[] title={R.string.crust, R.string.topping, R.string.size};
    @ViewById
    protected ViewPager viewPager;
    @ViewById
    protected CirclePageIndicator pageIndicator;
    @ViewById
    protected TextView tvTitle;

    private ToppingCrustSizeAdapter toppingCrustSizeAdapter;
    private boolean isToppingChange=false;

    public void setIsToppingChange(boolean isToppingChange){
        this.isToppingChange=isToppingChange;
    }

    public boolean isToppingChange(){
        return isToppingChange;
    }

    @AfterViews
    protected void init() {


        toppingCrustSizeAdapter=new ToppingCrustSizeAdapter(getFragmentManager(), this);

        viewPager.setAdapter(toppingCrustSizeAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(title[position]);
                if (position == 1) {
                    // The full/half button is shown only when the crust package allows more than one choice
                    String fullQry="select * from package_level where packagecode=?";
                    List<PackageLevel> packageLevels=SugarRecord.findWithQuery(PackageLevel.class,fullQry,TabToppingCrustSizeActivity.getPizzaOrdered().getCrustCode());
                    // Only the first matching package_level row is consulted. For example,
                    // choosequantity 2 shows the button, while 1 or no rows at all hides it.
                    if (packageLevels != null && packageLevels.size() > 0) {
                        if (packageLevels.get(0).getChoosequantity()>1) {
                            ((TabToppingCrustSizeActivity)getActivity()).visibleFullBtn();
                        } else {
                            ((TabToppingCrustSizeActivity)getActivity()).invisibleFullBtn();
                        }
                    } else {
                        ((TabToppingCrustSizeActivity)getActivity()).invisibleFullBtn();
                    }

                    // The topping list reloads only if the flag was raised since the last page
                    // change.
                    if (isToppingChange) {
                        ((ToppingFragment)toppingCrustSizeAdapter.fragments[1]).loadDataLocal();
                    }
                } else {
                    ((TabToppingCrustSizeActivity) getActivity()).invisibleFullBtn();
                    // The size page reloads only when it becomes the selected page while the flag
                    // is raised.
                    if (position == 2 && isToppingChange) {
                        ((SizeFragment)toppingCrustSizeAdapter.fragments[2]).loadDataLocal();
                    }
                }
                // The flag is cleared after every page change, so a raised flag causes at most one
                // reload. For example, if the flag is set and the user moves to the crust page,
                // the pending reload is dropped.
                isToppingChange=false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvTitle.setText(title[0]);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive alongside the current one, so loadDataLocal can
        // be called on any stored page.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Casts by position: fragments[1] must hold the topping page and must already have been
     * created.
     */
    public void refreshTopping(){
        ((ToppingFragment)toppingCrustSizeAdapter.fragments[1]).loadDataLocal();
    }

    public void refreshSize(){
        ((SizeFragment)toppingCrustSizeAdapter.fragments[2]).loadDataLocal();
    }

    /**
     * Advances one page, or from the size page (index 2) opens the pizza detail screen for a
     * result.
     */
    public void swipNext(){
        int current=viewPager.getCurrentItem();
        if (current==2) {
            PizzaDetailActivity_.intent(this).startForResult(REQ_CONFORM_PIZZA);
        } else {
            viewPager.setCurrentItem(current + 1);
        }
    }

    /**
     * Returns true after moving back one page, and false on the first page so the caller can close
     * the activity.
     */
    public boolean onBackPressed(){
        int current=viewPager.getCurrentItem();
        boolean isSwipBack=false;
        if (current>0) {
            viewPager.setCurrentItem(current - 1);
            isSwipBack=true;
        }
        return isSwipBack;
    }

    @OnActivityResult(REQ_CONFORM_PIZZA)
    void onResultFromConformPizza(int resultCode, Intent data) {
        // Only a confirmed pizza closes the picker, and the host passes RESULT_OK on to whatever
        // started it.
        if (resultCode == Activity.RESULT_OK) {
            String pizzaOrder=((TabToppingCrustSizeActivity)getActivity()).crushIdSelected;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @OnActivityResult(110)
    void onResultFromPlaceOrder(int resultCode, Intent data) {
        // For request code 110, a successful result returns the pager to the crust page and opens
        // the receipt using the receipt_html extra.
        if (resultCode==Activity.RESULT_OK) {
            viewPager.setCurrentItem(0);
            ReceiptActivity_.intent(this).receiptHtml(data.getExtras().getString("receipt_html")).start();
        }
    }

    /**
     * Pager adapter that keeps the three page fragments and links each one to the parent fragment.
     */
    public static class ToppingCrustSizeAdapter extends FragmentStatePagerAdapter {

        protected TabToppingCrustSizeFragment tabToppingCrustSizeFragment;
        /**
         * Each slot is built once per adapter instance and reused, or taken from the pager's saved
         * pages. refreshTopping, refreshSize and the page listener cast these entries by position.
         */
        public BaseFragment[] fragments=new BaseFragment[3];

        public ToppingCrustSizeAdapter(FragmentManager fragmentManager, TabToppingCrustSizeFragment tabToppingCrustSizeFragment) {
            super(fragmentManager);
            this.tabToppingCrustSizeFragment=tabToppingCrustSizeFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public BaseFragment getItem(int position) {
            // A page is built only the first time its slot is empty, and the parent link is set at
            // once because the pages call the parent on taps and reloads.
            switch (position) {
                case 0:
                    if (fragments[0]==null) {
                        fragments[0]=CrustFragment_.builder().build();
                        ((CrustFragment)fragments[0]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
                    }
                    break;
                case 1:
                    if (fragments[1]==null) {
                        fragments[1]=ToppingFragment_.builder().build();
                        ((ToppingFragment)fragments[1]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
                    }
                    break;
                case 2:
                    if (fragments[2]==null) {
                        fragments[2]=SizeFragment_.builder().build();
                        ((SizeFragment)fragments[2]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
                    }
                    break;
            }

            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a rotation or restore the pager hands back its saved pages without calling
            // getItem, so they are kept and linked back here too.
            fragments[position] = (BaseFragment) super.instantiateItem(container, position);
            if (fragments[position] instanceof CrustFragment) {
                ((CrustFragment) fragments[position]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
            } else if (fragments[position] instanceof ToppingFragment) {
                ((ToppingFragment) fragments[position]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
            } else if (fragments[position] instanceof SizeFragment) {
                ((SizeFragment) fragments[position]).setTabToppingCrustSizeFragment(tabToppingCrustSizeFragment);
            }
            // Returns the stored instance, so fragments[] and the pager refer to the same page
            // object.
            return fragments[position];
        }
    }
}

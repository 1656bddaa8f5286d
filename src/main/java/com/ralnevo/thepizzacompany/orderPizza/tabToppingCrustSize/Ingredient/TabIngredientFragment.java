/*
 * Hosts the add-ingredient and delete-ingredient tabs in a ViewPager with a PagerSlidingTabStrip.
 * Each tab's ingredient list arrives through setPizzaIngredientsAdd or setPizzaIngredientsDel, and
 * the delete tab calls its setter after loading. Those are the same list objects the tab adapters
 * mutate when rows are toggled. When Done is pressed, onClickBtnOK gathers every ingredient with a
 * count above zero from both lists, stores them on the pizza being ordered and finishes the
 * activity with RESULT_OK. Changes to the total price update tvTotal and play a scale animation
 * once.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ralnevo.tool.CurrencyFormater;

import com.astuetz.PagerSlidingTabStrip;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.app.BaseWithTotalPriceFragment;
import com.ralnevo.thepizzacompany.db.PizzaIngredient;
import com.ralnevo.thepizzacompany.db.PizzaOrdered;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.SizeFragment;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.ToppingFragment;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail.PizzaDetailActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_ingredient)
public class TabIngredientFragment extends BaseWithTotalPriceFragment
{
    @ViewById protected PagerSlidingTabStrip pageIndicator;
    @ViewById protected ViewPager viewPager;

    private IngredientTabAdapter ingredientTabAdapter;

    @ViewById
    protected TextView tvTitle;
    private PizzaOrdered pizzaOrdered;
    /**
     * Shared with the child tabs and null until each tab has passed its list in; onClickBtnOK
     * iterates both lists.
     */
    protected List<PizzaIngredient> pizzaIngredientsAdd;
    protected List<PizzaIngredient> pizzaIngredientsDel;

    public void setPizzaIngredientsAdd(List<PizzaIngredient> pizzaIngredientsAdd)
    {
        this.pizzaIngredientsAdd = pizzaIngredientsAdd;
    }

    public void setPizzaIngredientsDel(List<PizzaIngredient> pizzaIngredientsDel)
    {
        this.pizzaIngredientsDel = pizzaIngredientsDel;
    }

    @Override
    @AfterViews
    protected void init()
    {
        /**
         * get the pizza being ordered
         */
        this.pizzaOrdered = TabToppingCrustSizeActivity.getPizzaOrdered();
        // Each time the views are created, a new adapter is made, with two fresh fragment slots.
        ingredientTabAdapter = new IngredientTabAdapter(getFragmentManager(), getContext(), this);
        viewPager.setAdapter(ingredientTabAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both tabs attached once created.
        viewPager.setOffscreenPageLimit(2);

        // Relabels the inherited order button as Done.
        btnPlaceOrder.setText(R.string.done);
    }

    private boolean isToppingChange = false;
    public static final int REQ_CONFORM_PIZZA = 1;

    public void refreshTopping()
    {
        ToppingFragment toppingFragment = (ToppingFragment) ingredientTabAdapter.fragments[1];
        toppingFragment.loadDataLocal();
    }

    public void refreshSize()
    {
        SizeFragment sizeFragment = (SizeFragment) ingredientTabAdapter.fragments[2];
        sizeFragment.loadDataLocal();
    }

    /**
     * Moves forward one page; when the current page index is 2, it instead opens the pizza detail
     * screen for result with REQ_CONFORM_PIZZA.
     */
    public void swipNext()
    {
        int current = viewPager.getCurrentItem();
        if(current == 2)
        {
            PizzaDetailActivity_.intent(this).startForResult(REQ_CONFORM_PIZZA);
        }
        else
        {
            viewPager.setCurrentItem(current + 1);
        }
    }

    /**
     * Returns true when it used the back press to step to the previous page, and false on the
     * first page so that the caller can handle back itself.
     */
    public boolean onBackPressed()
    {
        int current = viewPager.getCurrentItem();
        if(current > 0)
        {
            viewPager.setCurrentItem(current - 1);
            return true;
        }
        return false;
    }

    public void onTotalIngedientAmountChange(float amountTotal)
    {
        // Formats the amount through CurrencyFormater and then animates the label.
        tvTotal.setText(CurrencyFormater.getPriceDisplay(amountTotal));

        animTotalInCart();
    }

    @Override
    @UiThread
    protected void animTotalInCart()
    {
        // An animation starts only when none is running, so a change that arrives mid-animation
        // does not restart it; the end listener clears the animation so that the next change can
        // play it again.
        if(tvTotal.getAnimation()==null)
        {
            Animation animation = AnimationUtils.loadAnimation(app, R.anim.scal_up_down);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TabIngredientFragment.this.tvTotal.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            tvTotal.startAnimation(animation);
        }
    }

    @Click(R.id.btnPlaceOrder)
    protected void onClickBtnOK()
    {
        // Add-tab selections come first, then delete-tab selections, and entries with count 0 are
        // left out. For example, add counts [1,0,2] and delete counts [0,1] give three
        // ingredients, which replace the pizza's current list.
        List<PizzaIngredient> pizzaIngredients = new ArrayList<PizzaIngredient>();
        for(PizzaIngredient pizzaIngredient : pizzaIngredientsAdd)
        {
            if(pizzaIngredient.getItemCount()>0)
                pizzaIngredients.add(pizzaIngredient);
        }

        for(PizzaIngredient pizzaIngredient : pizzaIngredientsDel)
        {
            if(pizzaIngredient.getItemCount()>0)
                pizzaIngredients.add(pizzaIngredient);
        }
        pizzaOrdered.setPizzaIngredients(pizzaIngredients);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Pager adapter holding the add and delete ingredient tabs
     */
    public static class IngredientTabAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Titles indexed by page position, in the same order as getItem.
         */
        protected int[] title = {R.string.ingredient_add, R.string.ingredient_delete};

        Context contect;

        /**
         * Caches the built tabs so getItem returns the same instance each time and links each tab
         * back to this fragment only once; its length of 2 matches getCount.
         */
        public BaseFragment fragments[];

        protected TabIngredientFragment tabIngredientFragment;

        public IngredientTabAdapter(FragmentManager fm, Context context, TabIngredientFragment tabIngredientFragment) {
            super(fm);
            contect = context;
            fragments = new BaseFragment[2];
            this.tabIngredientFragment = tabIngredientFragment;
        }
        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public BaseFragment getItem(int position) {

            switch (position)
            {
                case 0:
                    if(fragments[0] == null)
                    {
                        // Built through the builder so the subclass's view binding and thread
                        // dispatch apply, and linked back before its views exist so that its load
                        // can report its list.
                        IngredientAddFragment ingredientAddFragment = IngredientAddFragment_.builder().build();
                        ingredientAddFragment.setTabIngredientFragment(tabIngredientFragment);
                        fragments[0] = ingredientAddFragment;
                    }

                    break;
                case 1:
                    if(fragments[1] == null)
                    {
                        IngredientDeleteFragment ingredientDelFragment = IngredientDeleteFragment_.builder().build();
                        ingredientDelFragment.setTabIngredientFragment(tabIngredientFragment);
                        fragments[1] = ingredientDelFragment;
                    }

                    break;
            }

            // Positions 0 and 1 are filled above; any other position would index outside the
            // two-slot array.
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Position must be 0 or 1, the range of the title array.
            return contect.getString(title[position]);
        }
    }
}

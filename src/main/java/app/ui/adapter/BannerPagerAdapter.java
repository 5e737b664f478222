/*
 * Feeds a ViewPager with one page per banner URL. instantiateItem inflates each page, sets a
 * placeholder background and image, has Picasso load the URL, and adds the page to the container.
 * The page view itself is returned as the page key; isViewFromObject compares that key by
 * identity, and destroyItem removes it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.misanor.kdcc.R;
import com.squareup.picasso.Picasso;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    public ArrayList<String> banners;

    public BannerPagerAdapter(Context context, ArrayList<String> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        View pagerView = LayoutInflater.from(container.getContext()).inflate(R.layout.login_pager_item, container, false);
        CardView cvBanner = pagerView.findViewById(R.id.iv_banner);
        cvBanner.setBackgroundResource(R.drawable.banner);
        ImageView bannerImage = pagerView.findViewById(R.id.ivBanner);
        try {
            Picasso mPicasso = ImageLoader.getPicassoObject();
            // The placeholder drawable shows until the URL finishes loading; any exception thrown
            // here is logged, and the page is still added.
            mPicasso.load(banners.get(position)).placeholder(R.drawable.banner).into(bannerImage);
        } catch (Exception ex) {
            AppUtils.log("KDCC", ex.getMessage() + "");
        }

        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

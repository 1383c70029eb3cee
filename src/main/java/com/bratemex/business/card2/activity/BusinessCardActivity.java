/*
 * Displays a swipeable full-screen gallery of images. Callers go through start or Companion.start,
 * which pass the media list and the start page as intent extras. initView reads them back, builds
 * one PhotoFragment per MediaModel path, hands the fragments to a FragmentStateListAdapter on a
 * ViewPager2 and jumps to the requested page. A missing or empty list shows an error toast and
 * closes the screen.
 */
package com.bratemex.business.card2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.adapter.FragmentStateListAdapter;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.entity.MediaModel;
import com.bratemex.business.card2.fragment.PhotoFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class BusinessCardActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Single shared Companion instance; the null argument only selects the public constructor.
     */
    public static final BusinessCardActivity.Companion Companion = new BusinessCardActivity.Companion(null);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        Intent intent = this.getIntent();
        // This key must match the one Companion.start writes.
        ArrayList<MediaModel> mediaList = intent.getParcelableArrayListExtra("paramsMedia");
        // The pager is built only for a non-null, non-empty list; otherwise a toast is shown and
        // the screen closes.
        if (!(mediaList == null || mediaList.isEmpty())) {
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            Iterator<MediaModel> iterator = mediaList.iterator();

            // One PhotoFragment per MediaModel, in list order, so the list index equals the
            // page index.
            while (iterator.hasNext()) {
                MediaModel it = iterator.next();
                fragments.add(new PhotoFragment(it.getPath()));
            }

            FragmentStateListAdapter adapter = new FragmentStateListAdapter(this, fragments);
            ViewPager2 pager = (ViewPager2) this.findCachedView(ViewIds.vp2_business_card);
            pager.setAdapter(adapter);
            // Defaults to page 0 when the extra is absent. The false argument jumps straight to
            // the page without a scroll animation, and ViewPager2 clamps out-of-range values, so
            // position 5 with three photos opens the last page.
            int position = intent.getIntExtra("paramsPosition", 0);
            ((ViewPager2) this.findCachedView(ViewIds.vp2_business_card)).setCurrentItem(position, false);
        } else {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    /**
     * Static entry point for callers that cannot reach the Companion field.
     */
    public static final void start(Context context, ArrayList<MediaModel> mediaList, int position) {
        Companion.start(context, mediaList, position);
    }

    /**
     * Lazy cache from id to view. A view that is not found is cached as null and looked up again
     * on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        /**
         * Does nothing when context is null. Otherwise it sends the list under paramsMedia and the
         * position under paramsPosition through Anko's startActivity helper, which turns the pairs
         * into intent extras.
         */
        public final void start(Context context, ArrayList<MediaModel> mediaList, int position) {
            if (context != null) {
                Pair[] pairs = new Pair[2];
                pairs[0] = TuplesKt.to("paramsMedia", mediaList);
                pairs[1] = TuplesKt.to("paramsPosition", position);
                AnkoInternals.internalStartActivity(context, BusinessCardActivity.class, pairs);
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

/*
 * Builds the 我的 page: a top bar with that title over a vertical list of five icons, where the
 * tapped position picks the screen to start. initData sets the title, then creates the adapter
 * with its click listener and attaches it to the RecyclerView. Views come from findCachedView,
 * which fills viewCache on first lookup; onDestroyView empties it so the next layout is searched
 * afresh.
 */
package com.bratemex.business.card2.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.activity.AboutUsActivity;
import com.bratemex.business.card2.activity.FeedbackActivity;
import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.adapter.MineImageAdapter;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;
import com.bratemex.business.card2.loginAndVip.ui.UserActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * Settings list of five entries; each entry's position fixes which screen it opens.
 */
public final class MineFragment extends BaseFragment {

    /**
     * Created on first use by findCachedView; holds views by id until onDestroyView clears it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {

        // The cast requires topbar to be a QMUITopBarLayout in fragment_mine, and the view must
        // already exist or findCachedView gives null.
        QMUITopBarLayout topbar = (QMUITopBarLayout) findCachedView(ViewIds.topbar);
        topbar.setTitle("我的");

        // Icon order must match the switch below: feedback, about us, privacy policy, user
        // agreement, account.
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new MineImageAdapter(CollectionsKt.arrayListOf(new Integer[]{R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement, R.mipmap.icon_set_account}));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Positions other than 0 to 4 do nothing.
                switch (position) {
                    case 0:
                        // An empty Pair array starts the screen with no extras; requireActivity
                        // throws if the fragment is no longer attached to an activity.
                        AnkoInternals.internalStartActivity(MineFragment.this.requireActivity(), FeedbackActivity.class, new Pair[0]);
                        break;
                    case 1:
                        AnkoInternals.internalStartActivity(MineFragment.this.requireActivity(), AboutUsActivity.class, new Pair[0]);
                        break;
                    case 2:
                        // The second argument is 0 for the privacy-policy entry and 1 for the
                        // user-agreement entry, following the icon order above.
                        PrivacyActivity.start(getContext(), 0);
                        break;
                    case 3:
                        PrivacyActivity.start(getContext(), 1);
                        break;
                    // The account entry opens the user centre when signed in, else registration.
                    case 4:
                        // The user is read at each tap, so a sign-in made after the list was built
                        // is seen.
                        AnkoInternals.internalStartActivity(MineFragment.this.requireActivity(), UserManager.getInstance().getUser() != null ? UserActivity.class : RegisterActivity.class, new Pair[0]);
                        break;
                }
            }
        });

        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.recycler_mine);
        // LinearLayoutManager lays the five entries out as a vertical list.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Empties the map instead of dropping it, so findCachedView reuses the same instance.
     */
    public void clearFindViewByIdCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // If the id is absent, null is stored, and since get then returns null the search
            // repeats on the next call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

}

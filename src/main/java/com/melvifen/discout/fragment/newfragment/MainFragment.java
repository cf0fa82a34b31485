/*
 * Home screen with three blocks loaded from the server, all inside one pull-to-refresh layout: a
 * carousel banner, a four-column grid of recommended games and a paged game list. A refresh
 * reloads all three and rewinds the page field, while a non-refresh callback only fetches the next
 * game-list page. The page field is shared between the listener and loadGameList, which sets it
 * from the page number the server reports. initViews also hands the HTTP client to the download
 * manager, logs an access and sets the shared request source, which CombinationFragment sets to a
 * different value.
 */
package com.melvifen.discout.fragment.newfragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.network.http.client.NetworkClient;
import com.network.http.model.ApiCall;
import com.network.download.DownloadManager;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.CarouselPagerAdapter;
import com.melvifen.discout.adapter.GameDiscountAdapter;
import com.melvifen.discout.adapter.GameListAdapter;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.gamelist.CarouselList;
import com.melvifen.discout.model.gamelist.GameList;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.loopviewpager.AutoLoopViewPager;
import com.melvifen.discout.ui.viewpagerindicator.CirclePageIndicator;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;

import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * Saved in getLayoutId and passed to each adapter built in the response callbacks.
     */
    private LayoutInflater inflater;
    private GameListAdapter gameAdapter;
    private RecyclerView recommendList;
    private GameDiscountAdapter recommendAdapter;
    private AutoLoopViewPager bannerPager;
    private CirclePageIndicator indicator;
    private CarouselPagerAdapter carouselAdapter;
    private RelativeLayout bannerContainer;
    private MaterialSmoothRefreshLayout refreshLayout;
    private RecyclerView gameList;
    /**
     * Next game-list page to request. After each non-empty response it is set to the server's
     * pageNum plus one.
     */
    private int page = 1;

    private void initRefreshLayout() {
        refreshLayout.setEnablePinContentView(true);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableWhenAnotherDirectionMove(false);
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                if (isRefresh) {
                    // page must be 1 before loadGameList runs, because that call reads it. The
                    // carousel and recommend requests don't use page, so their order relative to
                    // the reset has no effect on them.
                    loadCarousel();
                    page = 1;
                    loadRecommend();
                    loadGameList();
                } else {
                    // A non-refresh callback only asks for the next game-list page. The carousel
                    // and the recommendations stay as they are.
                    loadGameList();
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {

            }
        });
        refreshLayout.autoRefresh(true);
    }

    private void loadRecommend() {
        // Each success builds a new grid manager and adapter, so a refresh replaces the previous
        // recommendations instead of adding to them. A null, row-less or empty result returns
        // before touching the list, which keeps what it already showed.
        DiscountApi.getHotGameList("1", "8", new BaseCallback<OKResponse<GameList>>() {
            @Override
            public void onError(ApiCall<OKResponse<GameList>> call) {

            }

            @Override
            public void onSuccess(ApiCall<OKResponse<GameList>> call) {
                GameList gameList = call.body().data;
                if (gameList == null || gameList.rows == null || gameList.rows.size() == 0) {
                    return;
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                recommendList.setLayoutManager(gridLayoutManager);
                recommendAdapter = new GameDiscountAdapter(getActivity(), inflater, 2, gameList.rows);
                recommendList.setAdapter(recommendAdapter);
            }
        });
    }

    private void loadGameList() {
        DiscountApi.getGameList(
                page,
                "15",
                new BaseCallback<OKResponse<GameList>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<GameList>> call) {
                        // Both callbacks stop the refresh indicator first.
                        refreshLayout.refreshComplete();
                        // A failed first page hides the list; a failed load-more keeps the pages shown.
                        if (page == 1) gameList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<GameList>> call) {
                        refreshLayout.refreshComplete();
                        // This local name hides the RecyclerView field of the same name, so the
                        // view is reached through MainFragment.this below.
                        GameList gameList = call.body().data;
                        // Branches on the page number returned by the server, not on the local
                        // page field; without data, on the page that was asked for.
                        if (gameList == null ? page == 1 : gameList.pageNum == 1) {
                            if (gameList == null || gameList.rows == null || gameList.rows.size() == 0) {
                                MainFragment.this.gameList.setVisibility(View.GONE);
                            } else {
                                MainFragment.this.gameList.setVisibility(View.VISIBLE);
                                MainFragment.this.gameList.setLayoutManager(new LinearLayoutManager(getActivity()));

                                // Sets the shared request source again each time a non-empty first
                                // page is shown.
                                NetWorkFrom.getInstence().setSource("1");

                                gameAdapter = new GameListAdapter(getActivity(), inflater, gameList.rows);
                                MainFragment.this.gameList.setAdapter(gameAdapter);
                                MainFragment.this.gameList.setNestedScrollingEnabled(false);
                                // For example, a reply with pageNum 1 makes the next load-more ask
                                // for page 2. A reply with pageNum 3 would make it 4, whatever
                                // page held before.
                                page = gameList.pageNum + 1;
                            }
                        } else {
                            // A null or empty later page only shows a toast and leaves page
                            // unchanged, so the next attempt asks for the same page again.
                            if (gameList != null && gameList.rows != null && gameList.rows.size() != 0) {
                                // Appends to the adapter built by the most recent first-page
                                // response.
                                gameAdapter.addGames(gameList.rows);
                                page = gameList.pageNum + 1;
                            } else {
                                Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void loadCarousel() {
        DiscountApi.getCarousel("1",
                "0",
                new BaseCallback<OKResponse<List<CarouselList>>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<List<CarouselList>>> call) {
                        // A failed carousel request hides the whole banner area, just as an empty
                        // result does.
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<List<CarouselList>>> call) {
                        List<CarouselList> carouselLists = call.body().data;
                        if (carouselLists != null && carouselLists.size() != 0) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            carouselAdapter = new CarouselPagerAdapter(getActivity(), inflater, carouselLists);
                            bannerPager.setAdapter(carouselAdapter);
                            // The indicator is attached after the pager gets its new adapter, so
                            // it follows the pager with that adapter.
                            indicator.setViewPager(bannerPager);
                            // setPadding takes pixel values.
                            indicator.setPadding(5, 5, 10, 5);
                        } else {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return R.layout.fragment_main;
    }

    @Override
    public void initViews() {

        // Runs before the views are looked up and before this fragment sends any request.
        initNetwork();

        bannerPager = rootView.findViewById(R.id.pager);
        indicator = rootView.findViewById(R.id.indicator);
        bannerContainer = rootView.findViewById(R.id.layout_ent_gallery);
        refreshLayout = rootView.findViewById(R.id.smoothRefreshLayout);
        gameList = rootView.findViewById(R.id.game_list);
        recommendList = rootView.findViewById(R.id.game_recommend_list);

        initRefreshLayout();

        DiscountApi.saveAccessLog("1");
        NetWorkFrom.getInstence().setSource("1");
    }

    public void initNetwork() {
        // Hands NetworkClient's HTTP client to the download manager. The method is public, so
        // other classes can call it too.
        DownloadManager.init(NetworkClient.getInstance().getHttpClient());
    }


}

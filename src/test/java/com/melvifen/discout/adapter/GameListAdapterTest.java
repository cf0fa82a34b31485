/*
 * Checks that a GameListAdapter row, once bound again to a different game, starts a download for
 * the game it now shows. Two games are built and only the first gets a download task. A list is
 * laid out in a bare activity, and the first visible row is rebound to position 1 before its
 * download button is clicked. The games are kept in a field so the after-hook can remove any tasks
 * the test left in DownloadManager's shared instance.
 */
package com.melvifen.discout.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvifen.discout.R;
import com.melvifen.discout.model.game.Game;
import com.network.download.DownloadManager;
import com.network.http.RequestFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old home's game list (MainFragment, which nothing starts): a row's download button acts on the row's game. */
@RunWith(RobolectricTestRunner.class)
public class GameListAdapterTest {
    /**
     * Filled by the test and read by dropDownloads to find the tasks to remove.
     */
    private final List<Game> games = new ArrayList<>();

    @After
    public void dropDownloads() {
        // Each task is looked up by the game's download URL, so remove is called only where a task
        // exists.
        for (Game game : games) {
            if (DownloadManager.getInstance().getTask(game.downurl) != null) DownloadManager.getInstance().getTask(game.downurl).remove();
        }
    }

    @Test
    public void aRowReboundToAGameWithoutATaskDownloadsThatGame() {
        for (String name : new String[]{"listone", "listtwo"}) {
            Game game = new Game();
            game.name = name;
            game.downurl = "http://api.example/download/" + name + ".apk";
            game.packname = "com.example." + name;
            games.add(game);
        }
        // The first game gets a task beforehand, so the row's first game is in a different state
        // from the game it is rebound to.
        DownloadManager.createTask(games.get(0).downurl, RequestFactory.create(games.get(0).downurl));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new GameListAdapter(activity, activity.getLayoutInflater(), games));
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out, so getChildAt(0) returns a bound
        // row.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // The row that showed game 0 is rebound to game 1, which has no task, so the click must
        // act on game 1.
        list.getAdapter().onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.download_game).performClick();
        assertNotNull(DownloadManager.getInstance().getTask(games.get(1).downurl));
    }
}

package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens that only list what the panel sends: favourites and news. */
public class ListsTest extends PanelTest {

    @Test
    public void favouritesShowTheirResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.title2).performClick();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, started(main, FavoriteActivity.class)).setup().get();
        String[] results = {"MS 1", "MS 2", "MS X"};
        for (int i = 0; i < results.length; i++) {
            View row = row(favourites.gridView, i);
            assertEquals(results[i], text(row, R.id.tResult));
            assertEquals(View.INVISIBLE, row.findViewById(R.id.openValuationButton).getVisibility());
        }
        assertEquals(3, favourites.gridView.getAdapter().getCount());
    }

    @Test
    public void newsListsEveryItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.newsButton).performClick();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started(main, NewsActivity.class)).setup().get();
        assertEquals("İzmirspor yeni teknik direktörüyle ilk antrenmanına çıktı.", text(row(news.gridView, 1), R.id.textNews));
        assertEquals(2, news.gridView.getAdapter().getCount());
    }
}

package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

/** The screens that only list what the panel sends: favourites and news. */
public class ListsTest extends PanelTest {

    @Test
    public void favouritesShowTheirResults() {
        FavoriteActivity favourites = openFromMain("1", R.id.title2, FavoriteActivity.class);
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
        NewsActivity news = openFromMain("1", R.id.newsButton, NewsActivity.class);
        assertEquals("İzmirspor yeni teknik direktörüyle ilk antrenmanına çıktı.", text(row(news.gridView, 1), R.id.textNews));
        assertEquals(2, news.gridView.getAdapter().getCount());
    }
}

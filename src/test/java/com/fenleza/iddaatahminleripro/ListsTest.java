/*
 * Opens FavoriteActivity and NewsActivity from MainActivity's buttons against the panel stub, then
 * checks each row's text and the number of rows.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenleza.iddaatahminleripro.Database.ValulationDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens that only list what the panel sends: favourites and news. */
public class ListsTest extends PanelTest {

    @Test
    public void favouritesShowTheirResults() {
        FavoriteActivity favourites = openFromMain("1", R.id.title2, FavoriteActivity.class);
        String[] results = {"MS 1", "MS 2", "MS X"};
        for (int i = 0; i < results.length; i++) {
            View row = row(favourites.gridView, i);
            assertEquals(results[i], text(row, R.id.tResult));
            // Favourite rows are already opened, so their open button stays hidden.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.openValuationButton).getVisibility());
        }
        assertEquals(3, favourites.gridView.getAdapter().getCount());
    }

    @Test
    public void favouritesListThePredictionsOpenedBefore() {
        // Ids stored before the screen starts decide what favourites shows: with 103 and 202
        // stored, two rows come back instead of the three shown when nothing is stored.
        ValulationDatabase opened = new ValulationDatabase(RuntimeEnvironment.getApplication());
        opened.addQuiz("103");
        opened.addQuiz("202");
        FavoriteActivity favourites = openFromMain("1", R.id.title2, FavoriteActivity.class);
        assertEquals("2.5 Üst", text(row(favourites.gridView, 0), R.id.tResult));
        assertEquals("İY 1", text(row(favourites.gridView, 1), R.id.tResult));
        assertEquals(2, favourites.gridView.getAdapter().getCount());
    }

    @Test
    public void newsListsEveryItem() {
        NewsActivity news = openFromMain("1", R.id.newsButton, NewsActivity.class);
        // Row 1 is the second news item, built through the screen's own adapter.
        assertEquals("İzmirspor yeni teknik direktörüyle ilk antrenmanına çıktı.", text(row(news.gridView, 1), R.id.textNews));
        assertEquals(2, news.gridView.getAdapter().getCount());
    }
}

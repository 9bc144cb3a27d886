/*
 * Drives the card game through MainActivity under Robolectric. Each test starts the app with a
 * saved answer that opens the game screen. It then works on the MainViewModel kept in that
 * fragment's store. After clicks and LiveData writes, the main looper is idled, so posted work and
 * navigation finish before the asserts. The model's private MediaPlayer is read by reflection to
 * check which sound plays and when it ends.
 */
package com.beltanix.love1

import android.app.Application
import android.media.MediaPlayer
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.beltanix.love1.model.User
import com.beltanix.love1.preferences.SharedPref
import com.beltanix.love1.ui.fragments.EndFragment
import com.beltanix.love1.ui.fragments.MainFragment
import com.beltanix.love1.ui.fragments.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private lateinit var activity: MainActivity
    private val game get() = activity.screen() as MainFragment
    /**
     * Looked up in the game fragment's own ViewModel store on each access, so every use reaches
     * the model kept there.
     */
    private val model get() = ViewModelProvider(game).get(MainViewModel::class.java)
    private val ic1 = R.drawable.ic1

    /** The app opens the game at once with a saved "beltanix" answer. */
    @Before
    fun openGame() {
        freshStart()
        // Saved before launch, so the start-up finds an answer and goes straight to the game
        // without asking the backend.
        SharedPref(ApplicationProvider.getApplicationContext<Application>()).saveScore("beltanix")
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun assertPlaying(sound: Int) {
        // Depends on the model's private field being named mp; renaming that field breaks these
        // tests.
        val player = shadowOf(ReflectionHelpers.getField<MediaPlayer>(model, "mp"))
        assertEquals(sound, player.sourceResId)
        // STARTED means playback began and has neither completed nor been stopped.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
    }

    @Test
    fun gridDealsNineCardsAndClickingEveryIc1CardDealsANewRound() {
        val grid = game.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val round = model.users.value!!
        // Three columns of nine cards make a 3x3 grid.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(9, grid.adapter!!.itemCount)
        // Exactly one card has id 1, and it always shows ic1, so every round has at least one card
        // to clear.
        assertEquals(ic1, round.single { it.id == 1 }.image)
        assertTrue(round.all { it.active && it.image in listOf(ic1, R.drawable.ic2, R.drawable.ic3, R.drawable.ic4, R.drawable.ic5) })
        assertPlaying(R.raw.start)
        val card = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.imageView)
        // The shadow records which drawable resource the bound ImageView was given, so this checks
        // the binding, not just the list.
        assertEquals(round[0].image, shadowOf(card.drawable).createdFromResId)
        val size = activity.resources.getDimension(R.dimen.card_size).toInt()
        // Both width and height equal card_size, as applied each time the card is bound.
        assertTrue(card.layoutParams.width == size && card.layoutParams.height == size)

        // Clicks every ic1 card of the dealt round; the last click clears the round.
        for (position in round.indices.filter { round[it].image == ic1 }) {
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }

        assertPlaying(R.raw.touch)
        // Runs past the 60,000 ms length that freshStart gives every sound. The touch sound has
        // then finished, and its player reaches END, the state after release().
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ReflectionHelpers.getField<MediaPlayer>(model, "mp")).state)
        // A different list object means a new round was dealt, still of nine cards.
        assertNotSame(round, model.users.value)
        assertEquals(9, model.users.value!!.size)
    }

    @Test
    fun onlyIc1CardsToggleAndTheRoundLastsWhileOneIsActive() {
        // A hand-made round of two ic1 cards and one ic2 card, all active.
        val round = listOf(User(ic1, R.drawable.card, true, 1), User(ic1, R.drawable.card, true, 2),
            User(R.drawable.ic2, R.drawable.card, true, 3))
        (model.users as MutableLiveData<List<User>>).value = round

        // The ic2 click changes nothing. The first ic1 click deactivates only that card. The same
        // list stays in users while another ic1 card is still active.
        model.itemClick(round[2])
        model.itemClick(round[0])
        idle()
        assertSame(round, model.users.value)
        assertTrue(round[2].active && round[1].active)
        assertFalse(round[0].active)

        // Deactivating the last active ic1 card replaces the list with a new round.
        model.itemClick(round[1])
        idle()
        assertNotSame(round, model.users.value)
    }

    @Test
    fun finishedCardOpensEndScreenWhoseButtonGoesBack() {
        val card = User(R.drawable.ic3, R.drawable.card, true, 4)
        (model.eventGameUser as MutableLiveData<User>).value = card
        idle()

        val end = activity.screen() as EndFragment
        // The end screen holds the very same User in mScore, and that card has been set inactive.
        assertSame(card, end.mScore)
        assertFalse(card.active)
        val image = end.requireView().findViewById<ImageView>(R.id.imageView)
        assertEquals(R.drawable.ic3, shadowOf(image.drawable).createdFromResId)

        // The End button returns to the game screen.
        end.requireView().findViewById<Button>(R.id.endBtn).performClick()
        idle()
        assertTrue(activity.screen() is MainFragment)
    }
}

/*
 * Holds the card game state: a deck of nine User cards published through users. One card is the
 * target showing ic1, and the other eight are drawn at random from PostRepository. itemClick
 * toggles the active flag of a clicked target card. When no target card is still active, the whole
 * deck is rebuilt and shuffled. Start and click sounds each play on their own MediaPlayer.
 * eventGameUser carries a finishing user to the fragment, and stopUpdate clears it.
 */
package com.beltanix.love1.ui.fragments

import android.app.Application
import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltanix.love1.MyApplication
import com.beltanix.love1.R
import com.beltanix.love1.model.PostRepository
import com.beltanix.love1.model.User
import java.util.ArrayList
import java.util.Collections
import kotlin.random.Random

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private var mp: MediaPlayer? = null

    private val _eventGameScore = MutableLiveData<Int>()
    val eventGameScore: LiveData<Int>
        get() = _eventGameScore

    private val _eventGameUser = MutableLiveData<User>()
    val eventGameUser: LiveData<User>
        get() = _eventGameUser


    private var _activeList= MutableLiveData<List<Boolean>>()
    val activeList: LiveData<List<Boolean>>
        get() = _activeList


    private var _users = MutableLiveData<List<User>>()
    val users: LiveData<List<User>>
        get() = _users

    init {
        updateUsers()
        playSound(R.raw.start)
    }

    fun stopUpdate(){
        // Assigning value must happen on the main thread, and observers then receive null.
        _eventGameUser.value = null
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun itemClick(user: User?){
        // The !! throws if this runs before the first postValue from updateUsers has been
        // delivered on the main thread.
        val temp = users.value!!
        for(i in temp.indices){
            // Ids run 1 to 9 within a deck, so at most one card matches and the loop can stop at
            // it.
            if(temp[i].id == user?.id) {
                if (temp[i].image == R.drawable.ic1) {
                    // The User object in the current list is changed in place, so the list is
                    // already updated before it is posted again.
                    temp[i].active = !temp[i].active
                    break
                }
            }
        }

        // reshuffle only when no target card is still active
        var reshuffle = true
        for(i in temp.indices){
            // Example: the target starts active. One click sets it inactive, no active ic1 card is
            // found, and reshuffle stays true. A click on any other card leaves the target active,
            // so the deck is kept.
            if (temp[i].image == R.drawable.ic1 && temp[i].active) {
                reshuffle = false
            }
        }

        // postValue delivers later on the main thread. If updateUsers posts too before that
        // happens, only the new deck reaches observers.
        _users.postValue(temp)
        playSound(R.raw.touch)

        if(reshuffle) {
            updateUsers()
        }
    }

    fun updateUsers(){
        val userList: MutableList<User> = ArrayList()

        val posts = PostRepository().mainData
        val resources = getApplication<MyApplication>().resources
        // This is seeded with the current time. The eight draws are independent, so the same post
        // can appear on more than one card.
        val source = Random(System.currentTimeMillis())

        // Id 1 and image ic1 mark the target card, which is the one itemClick can toggle.
        userList.add(User(R.drawable.ic1, R.drawable.card, true, 1))

        // The range 2..9 is inclusive, giving eight cards; with the target that makes nine.
        for(i in 2..9) {
            userList.add(
                User(
                    posts[source.nextInt(posts.size)],
                    R.drawable.card,
                    true,
                    i
                )
            )
        }

        // Collections.shuffle uses its own randomness, not source, so card positions do not depend
        // on the seed above.
        Collections.shuffle(userList)

        _users.postValue(userList)
    }

    fun playSound(sound: Int) {
        // Every call creates a new player, and mp keeps only the latest. Each one is released when
        // it completes.
        mp = MediaPlayer.create(getApplication(), sound)
        // The listener receives the finished player itself, so each player is released even after
        // mp points to a newer one.
        mp!!.setOnCompletionListener { it.release() }
        mp!!.start()
    }


    fun onClick(v: View?){

    }
}

package com.beltanix.love1.model

import com.beltanix.love1.R

class PostRepository {

    companion object {
        private val TAG = PostRepository::class.java.simpleName
    }

    /**
     * The getter builds a new list of the five ids, ic1 to ic5 in order, on every read, so callers
     * can change their copy without affecting later reads.
     */
    val mainData: MutableList<Int> get() {

        val images: MutableList<Int> = ArrayList()
        images.add(R.drawable.ic1)
        images.add(R.drawable.ic2)
        images.add(R.drawable.ic3)
        images.add(R.drawable.ic4)
        images.add(R.drawable.ic5)

        return images
    }


}

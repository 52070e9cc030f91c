package jp.brabemex.android.estarap1

import android.app.Application
import android.content.Context
import io.realm.Realm

/** The application: holds its context for the code that has none, and sets up the local store. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        Realm.init(this)
    }

    companion object {
        lateinit var context: Context
    }
}

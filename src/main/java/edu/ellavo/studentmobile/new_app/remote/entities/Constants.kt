/*
 * Holds the compile-time key sent as SKey in question-list requests.
 */
package edu.ellavo.studentmobile.new_app.remote.entities

@Suppress("SpellCheckingInspection")
object Constants {
    const val S_KEY = "YOUR_S_KEY"
}

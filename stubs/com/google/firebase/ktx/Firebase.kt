// Stand-in for Firebase's Kotlin entry point, the receiver of Firebase.database (see ../database).
package com.google.firebase.ktx

object Firebase

package ru.belrolia.radioSp21.obsolete.settings

import androidx.fragment.app.Fragment

fun androidx.fragment.app.FragmentManager.inTransaction(func: androidx.fragment.app.FragmentTransaction.() -> androidx.fragment.app.FragmentTransaction) {
    // Runs func on a fresh transaction, then commits the transaction func returns.
    beginTransaction().func().commit()
}

fun androidx.appcompat.app.AppCompatActivity.replaceFragment(id: Int, fr: Fragment?) {
    // A null fragment leaves the container untouched.
    fr?.run {
        supportFragmentManager.inTransaction {
            replace(id, fr)
        }
    }
}

package ru.belrolia.reader5.activity

import com.BaseActivity

/**
 * Declares no members of its own; all behaviour comes from BaseActivity.
 */
class MenuActivity : BaseActivity()

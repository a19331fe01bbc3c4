/*
 * Declares MenuActivity as a BaseActivity subclass with no members of its own.
 */
package ru.belrolia.reader5.activity

import ru.belrolia.reader.activity.BaseActivity

class MenuActivity : BaseActivity()

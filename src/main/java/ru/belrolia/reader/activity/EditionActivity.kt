/*
 * Lets the user pick a regional edition from a list, then saves it and reloads content for it. The
 * view model loads the editions into the adapter, and tapping a row enables the confirm button and
 * records its id. Confirming saves the id and applies the edition's locale. In reboot mode it also
 * clears the login token and the article cache and restarts from the splash screen. Otherwise it
 * forces a background article refresh and closes. The back key, the home button and a
 * GDPR-accepted event bus message can also close it.
 */
package ru.belrolia.reader.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ActivityLauncher
import com.EditionBinding
import com.EditionModelObserver
import com.EditionViewModel
import com.EventBusManager
import com.LoadArticlesTask
import com.LocaleHelper
import com.RatingPrefs
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionItem
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.settings.GdprAccepted
import ru.belrolia.reader5.adapter.EditionsAdapter
import ru.belrolia.reader5.repository.news.NewsImpl

/**
 * Activity responsible for edition flavours selection.
 */
class EditionActivity : AnimationOverriddenActivityBaseSp21() {
    private lateinit var binding: EditionBinding
    private lateinit var mAdapter: EditionsAdapter
    private var selectedEditionId: String? = null
    /**
     * Set from the "isRebooting" intent extra; it decides between restarting through the splash
     * screen and simply finishing after a confirm.
     */
    private var isRebooting = false
    private val viewModel: EditionViewModel by viewModel()

    @SuppressLint("RestrictedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is needed so that onEventMainThread receives GdprAccepted; it is undone in
        // onDestroy.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this)
        }

        binding = EditionBinding.inflate(layoutInflater)

        setContentView(binding.root)

        getIntent()?.let {
            isRebooting = it.extras?.getBoolean("isRebooting") ?: false
        }

        val toolbar = binding.appBar.toolbar
        // Without reboot mode there is no navigation icon, so the toolbar gives no way back.
        if (!isRebooting) {
            toolbar.navigationIcon = null
        }
        toolbar.title = toolbar.resources.getString(R.string.select_region)
        toolbar.setCollapsible(true)

        binding.appBar.collapsingToolbar.isTitleEnabled = true
        setSupportActionBar(binding.appBar.toolbar)

        binding.confirmButton.setOnClickListener(View.OnClickListener {
            // A confirm before any selection does nothing; the button is only enabled once an id
            // exists.
            if (selectedEditionId == null) return@OnClickListener
            NewsImpl.needResetCache()
            // Only the first EditionItem whose id matches is saved and used for the locale; if
            // none matches, nothing is stored, but the reboot or refresh below still runs.
            for (obj in mAdapter.getItems()) {
                if (obj !is EditionItem) {
                    continue
                }
                val editionItem = obj as EditionItem
                if (editionItem.editionWrap.edition.editionId == selectedEditionId) {
                    ApiEngineHelper.getInstance().putStringValue(
                        "settings_selected_editions",
                        selectedEditionId
                    )
                    ApiEngineHelper.getInstance().commitStringDutyValues()
                    LocaleHelper.setEditionLocale(
                        this@EditionActivity,
                        editionItem.editionWrap.edition.editionValue
                    )
                    break
                }
            }

            // Reboot mode wipes the login token and cached articles so that the splash flow starts
            // over under the new edition.
            if (isRebooting) {
                RatingPrefs.setLoginToken("")
                ApiEngineHelper.getInstance().clearArticlesCache(ReaderApp.getInstance())
                ActivityLauncher.launch(this@EditionActivity, SplashActivity::class.java, false)
                return@OnClickListener
            }
            val articlesTask = LoadArticlesTask()
            articlesTask.setForceRefresh(true)
            // Forced refresh runs on a named executor keyed by the task's class name.
            articlesTask.executeOnNamedExecutor(
                LoadArticlesTask::class.java.getSimpleName(), *arrayOfNulls<Void>(1)
            )
            finish()
        })

        val selectEditionClickListener = View.OnClickListener { v ->
            binding.confirmButton.setEnabled(true)
            // Each row's tag carries its edition id.
            selectedEditionId = v.getTag().toString()
        }

        mAdapter = EditionsAdapter(this, selectEditionClickListener)
        binding.editionsList.setAdapter(mAdapter)
        binding.editionsList.setHasFixedSize(true)
        binding.editionsList.setLayoutManager(LinearLayoutManager(this))

        viewModel.getEditionModel().observe(this, EditionModelObserver(mAdapter))

        // A previously stored edition is preselected and confirmable right away.
        val storedEditionId = LocaleHelper.getSelectedEdition()
        if (storedEditionId != null) {
            selectedEditionId = storedEditionId
            mAdapter.setSelectedEditionId(storedEditionId)
            binding.confirmButton.setEnabled(true)
        }

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val recViewHeight: Int = recyclerView.height
                super.onScrolled(recyclerView, dx, dy)
                // Offset modulo the list height, as a percentage. Example: height 1000 and offset
                // 20 give 2, so the top decor rotates 2 degrees; offset 1010 gives 1.
                var progressPercentage: Float =
                    (recyclerView.computeVerticalScrollOffset() % recViewHeight).toFloat()
                progressPercentage /= recViewHeight.toFloat()
                progressPercentage *= 100F

                // At or above 3 percent the rotation is left at its last value, so the tilt never
                // exceeds 3 degrees.
                if (progressPercentage > 3) {
                    return
                }
                val rotateElement: View? = mAdapter.getTopDecorHolder()?.contentHolder?.decorView
                rotateElement?.rotation = progressPercentage
            }

        }
        binding.editionsList.addOnScrollListener(scrollListener)

        viewModel.loadEditions()
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this)
        }
        viewModel.getEditionModel().removeObservers(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed in every case and only closes the screen once an edition is stored, so
        // the first selection cannot be skipped.
        var result = true
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LocaleHelper.getSelectedEdition() != null) {
                finish()
            }
        } else {
            result = super.onKeyUp(keyCode, event)
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the selector once a GDPR acceptance is posted on the event bus; null events are
     * ignored.
     */
    fun onEventMainThread(adEvent: GdprAccepted?) {
        if (adEvent == null) {
            return
        }
        finish()
    }
}

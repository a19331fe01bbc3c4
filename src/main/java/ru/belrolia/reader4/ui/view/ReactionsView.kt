/*
 * A horizontal bar of six ReactionView slots, bound from a ReactionsBodyItem. init gives each slot
 * its position index as a tag and the shared click listener. On a tap, react turns that index into
 * a reaction type code and starts a thread that submits the reaction for the article or, after
 * bindWithIds, for a comment. bind keeps the item so that setupScheme can rebind it when the theme
 * changes. onMeasure caps the bar's width.
 */
package ru.belrolia.reader4.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.ApiConfig
import com.ArticleReactionThread
import com.ColorResolver
import com.CommentReactionThread
import com.CrashReporter
import com.DisplayUtils
import com.RatingPrefs
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit

class ReactionsView : LinearLayout {
    private val logTag = "ReactionsView"
    /**
     * The array is indexed by the INDEX_* constants and filled in init.
     */
    val reactionsView = arrayOfNulls<ReactionView>(REACTION_COUNT)
    /**
     * Only bindWithIds sets this. It selects the comment thread and the login check in react.
     */
    private var commentMode = false
    var boundItem: ReactionsBodyItem? = null
        private set

    /**
     * On small screens the cap is the shorter screen side minus 30dp, so the bar fits in either
     * orientation. For a 1080x2340 screen that is 1080 - dpToPx(30). Otherwise the cap is a fixed
     * 640dp.
     */
    val maxWidth = if(DisplayUtils.isSmallScreen()){
        if(DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight()){
            DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(30)
        } else {
            DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(30)
        }
    } else {
        DisplayUtils.dpToPx(640)
    }

    var issuer = ""
    var articleId = ""
    var commentId = ""

    private var theme = 0

    var fromPopularCommentsBlock = false

    /**
     * The extra listener runs first, and any exception it throws is only reported, so the reaction
     * is still sent. The Int tag set in init is the slot index.
     */
    private val clickListener = View.OnClickListener { view ->
        additionalOnClickListener?.let {
            try {
                it.onClick(view)
            } catch (e: Exception){
                CrashReporter.logException(e)
            }
        }
        if(view.tag is Int){
            val type = view.tag as Int
            react(type)
        }
    }

    var additionalOnClickListener: View.OnClickListener? = null

    var lightBackground: Drawable? = null
    var darkBackground: Drawable? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This only shrinks the measured width and never widens it.
        if(measuredWidth > maxWidth){
            setMeasuredDimension(maxWidth, measuredHeight)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Each theme's background is resolved once and cached, so switching back and forth loads
     * nothing new. The theme is stored before the rebind, so the slots pick up the new theme's
     * background.
     */
    fun setupScheme(theme: Int) {
        if(theme == 0){
            if(lightBackground == null){
                lightBackground = resources.getDrawable(ColorResolver.getBackgroundDrawableRes(this.context, theme))
            }
            this.background = lightBackground
        } else {
            if(darkBackground == null){
                darkBackground = resources.getDrawable(ColorResolver.getBackgroundDrawableRes(this.context, theme))
            }
            this.background = darkBackground
        }
        this.theme = theme
        boundItem?.apply {
            bind(this)
        }
    }

    fun init(context: Context) {
        this.gravity = Gravity.CENTER
        this.orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.reactions_view, this, true)

        for(i in 0 until REACTION_COUNT){
            val id = when (i) {
                INDEX_LIKE -> R.id.reaction_like
                INDEX_LAUGH -> R.id.reaction_laugh
                INDEX_WOW -> R.id.reaction_wow
                INDEX_SAD -> R.id.reaction_sad
                INDEX_ANGRY -> R.id.reaction_angry
                INDEX_DISLIKE -> R.id.reaction_dislike
                else -> R.id.reaction_like
            }
            reactionsView[i] = this.findViewById(id)
            reactionsView[i]?.setOnClickListener(clickListener)
            // clickListener reads this index back and passes it to react.
            reactionsView[i]?.tag = i
        }
    }

    fun bind(reactionsBodyItem: ReactionsBodyItem) {
        boundItem = reactionsBodyItem
        bindUnits(reactionsBodyItem.reactionUnits)
    }

    /**
     * The ids are stored here and read later by react when it builds a CommentReactionThread.
     */
    fun bindWithIds(reactionsBodyItem: ReactionsBodyItem, issuer: String, articleId: String, commentId: String) {
        this.commentMode = true
        this.issuer = issuer
        this.articleId = articleId
        this.commentId = commentId
        bind(reactionsBodyItem)
    }

    fun bindUnits(reactionUnits: List<ReactionUnit>) {
        for(reactionUnit in reactionUnits){
            // Reaction type codes map to view slots; unknown codes fall back to the like slot
            val index = when (reactionUnit.type) {
                5 -> INDEX_LIKE
                10 -> INDEX_LAUGH
                20 -> INDEX_WOW
                30 -> INDEX_SAD
                40 -> INDEX_ANGRY
                50 -> INDEX_DISLIKE
                else -> INDEX_LIKE
            }
            // Several units can map to one slot, for example types 5 and 99 both land on like. The
            // one that comes later in the list wins.
            reactionsView[index]?.bind(reactionUnit, theme)
        }
    }

    fun react(type: Int){
        // Taps before any bind are ignored.
        val reactionsBodyItem = boundItem ?: return
        val loginToken = RatingPrefs.getLoginToken()
        // A login token is required only when anonymous reactions are disabled and the bar is in
        // comment mode. Article reactions go through without one.
        if(!ApiConfig.isChatAnonymousReactEnabled()){
            if(loginToken.isEmpty() && commentMode){
                Toast.makeText(context, R.string.register_needed_message, Toast.LENGTH_SHORT).show()
                return
            }
        }
        // This is the inverse of the mapping in bindUnits. For example, a tap on slot 3
        // (INDEX_SAD) gives type 30.
        val reactionType = when (type) {
            INDEX_LIKE -> 5
            INDEX_LAUGH -> 10
            INDEX_WOW -> 20
            INDEX_SAD -> 30
            INDEX_ANGRY -> 40
            INDEX_DISLIKE -> 50
            else -> 5
        }
        var reactionUnit: ReactionUnit? = null
        // Only the first six units are searched. If the matching type is not among them, or there
        // is no match, nothing is sent.
        for (i in 0 until minOf(REACTION_COUNT, reactionsBodyItem.reactionUnits.size)){
            if(reactionType == reactionsBodyItem.reactionUnits[i].type) {
                reactionUnit = reactionsBodyItem.reactionUnits[i]
                break
            }
        }
        reactionUnit?.let {
            if(commentMode) {
                CommentReactionThread(issuer, articleId, commentId, reactionsBodyItem, it).start()
            } else {
                ArticleReactionThread(reactionsBodyItem, it).start()
            }
        }
    }

    /**
     * The index order must match the layout ids in init and both type mappings.
     */
    companion object {
        val INDEX_LIKE = 0
        val INDEX_LAUGH = 1
        val INDEX_WOW = 2
        val INDEX_SAD = 3
        val INDEX_ANGRY = 4
        val INDEX_DISLIKE = 5

        val REACTION_COUNT = 6
    }
}

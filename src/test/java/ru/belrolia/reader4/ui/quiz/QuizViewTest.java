/*
 * Builds a one-question quiz from JSON through QuizQuestionParser and shows it in a QuizView
 * inside a Robolectric activity. The first test then drives the quiz: it clicks the right answer's
 * button and calls the controller's next listener, checking the screen's visible texts and the
 * stage in the shared QuizViewBuilder.currentState after each step. The second test feeds the
 * parser answer arrays that hold unreadable entries, to check which questions it keeps and which
 * answers survive.
 */
package ru.belrolia.reader4.ui.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.QuizQuestionParser;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.QuizQuestionItem;

/**
 * A quiz from an article body, as the quiz screen shows it: a question, its answer, the result.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizViewTest {

    /**
     * Parses the JSON text into a Gson object and hands it to the parser's shared instance. The
     * result can be null, as the second test expects for a question with no usable answer.
     */
    private static QuizQuestionItem question(String json) {
        return QuizQuestionParser.instance.parseQuizQuestion(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * text exactly. It returns null when nothing matches, so a wrong label surfaces as a
     * NullPointerException at the click.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void answersAQuestionAndShowsTheResult() {
        final ArrayList<QuizQuestionItem> questions = new ArrayList<>();
        questions.add(question("{\"id\":\"q1\",\"type\":\"single\",\"text\":\"Which planet is the largest?\","
                + "\"completeAnswer\":\"Jupiter is the largest planet.\",\"answers\":["
                + "{\"id\":\"q1a\",\"text\":\"Jupiter\",\"isRight\":true},{\"id\":\"q1b\",\"text\":\"Saturn\",\"isRight\":false}]}"));
        final Quiz quiz = new Quiz("quiz-1", "Planets", null, questions, new ArrayList<>(Arrays.asList("Try again!", "Excellent!")));
        final AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final QuizView quizView = new QuizView(screen, quiz);
        screen.setContentView(quizView);
        AppHost.settle(100);
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Which planet is the largest?"));

        button(quizView, "Jupiter").performClick();
        AppHost.settle(100);
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Jupiter is the largest planet."));

        // Calls the next listener directly instead of finding a button, passing the quiz view
        // itself as the clicked view.
        quizView.controller.nextClickListener.onClick(quizView);
        AppHost.settle(100);
        // The stage is read from QuizViewBuilder's static currentState, not from quizView, so the
        // view must have written its state there.
        assertEquals(QuizState.Stage.RESULT, QuizViewBuilder.currentState.getStage());
    }

    @Test
    public void questionsWithoutAnyReadableAnswerAreRejected() {
        // The first answer has no text and the second is a plain number, so no answer is readable
        // and the parser returns null for the whole question.
        assertNull(question("{\"id\":\"q1\",\"type\":\"single\",\"text\":\"?\",\"answers\":[{\"id\":\"a\"}, 3]}"));
        // Here the first answer has text and the question id is a number. The entry 3 is dropped,
        // one answer is kept, and the non-string id does not reject the question.
        assertEquals(1, question("{\"id\":7,\"type\":\"single\",\"text\":\"?\",\"answers\":[{\"id\":\"a\",\"text\":\"A\"}, 3]}").getAnswers().size());
    }
}

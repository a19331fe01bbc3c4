/*
 * Turns one question JSON object into a QuizQuestionItem, or into null when required data is
 * missing. id, text and type must each be present, primitive and non-empty, and answers must be an
 * array that yields at least one answer from AnswerParser. completeAnswer, backgroundImageUrl and
 * cover are optional and stay null when missing or of the wrong kind. The method is synchronized
 * on the shared instance, so parses through it run one at a time.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.AnswerItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.QuizQuestionItem;

public final class QuizQuestionParser {
    public static final QuizQuestionParser instance = new QuizQuestionParser();

    public final synchronized QuizQuestionItem parseQuizQuestion(JsonObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        // Checks run in the order id, text, type, answers; the first failure returns null without
        // reading later fields.
        if (!json.has("id")) {
            return null;
        }
        JsonElement elementId = json.get("id");
        // A JSON null, array or object fails here; getAsString turns numbers and booleans into
        // text, so an id of 42 becomes "42".
        if (!elementId.isJsonPrimitive()) {
            return null;
        }
        String quizQuestionId = elementId.getAsJsonPrimitive().getAsString();
        // TextUtils.isEmpty rejects null as well as a zero-length string.
        if (TextUtils.isEmpty(quizQuestionId)) {
            return null;
        }
        if (json.has("text")) {
            JsonElement elementText = json.get("text");
            if (elementText.isJsonPrimitive()) {
                String quizQuestionText = elementText.getAsJsonPrimitive().getAsString();
                if (TextUtils.isEmpty(quizQuestionText)) {
                    return null;
                }
                if (json.has("type")) {
                    JsonElement elementType = json.get("type");
                    if (elementType.isJsonPrimitive()) {
                        String quizQuestionType = elementType.getAsJsonPrimitive().getAsString();
                        if (TextUtils.isEmpty(quizQuestionType))
                            return null;

                        ArrayList<AnswerItem> answers = new ArrayList<>();
                        if (json.has("answers")) {
                            JsonElement answerList = json.get("answers");
                            if (answerList.isJsonArray()) {
                                JsonArray array = answerList.getAsJsonArray();
                                int arraySize = array.size();
                                // Walks by index and skips elements that are not objects or that
                                // AnswerParser rejects; e.g. [valid object, "x", rejected object]
                                // leaves one answer.
                                for (int i = 0; i < arraySize; i++) {
                                    JsonElement elem = array.get(i);
                                    if (elem.isJsonObject()) {
                                        AnswerParser answerParser = AnswerParser.instance;
                                        JsonObject asJsonObject = elem.getAsJsonObject();
                                        Intrinsics.checkNotNullExpressionValue(asJsonObject, "elem.asJsonObject");
                                        AnswerItem answerItem = answerParser.parse(asJsonObject);
                                        if (answerItem != null) {
                                            answers.add(answerItem);
                                        }
                                    }
                                }
                                // An empty array, or one where nothing parses, invalidates the
                                // whole question.
                                if (answers.isEmpty())
                                    return null;

                                String completeAnswer = null;
                                // A completeAnswer that is not primitive is ignored instead of
                                // rejecting the question; backgroundImageUrl below follows the
                                // same rule.
                                if (json.has("completeAnswer")) {
                                    JsonElement element2 = json.get("completeAnswer");
                                    if (element2.isJsonPrimitive()) {
                                        completeAnswer = element2.getAsJsonPrimitive().getAsString();
                                    }
                                }

                                String backgroundImageUrl = null;
                                if (json.has("backgroundImageUrl")) {
                                    JsonElement element3 = json.get("backgroundImageUrl");
                                    if (element3.isJsonPrimitive()) {
                                        backgroundImageUrl = element3.getAsJsonPrimitive().getAsString();
                                    }
                                }

                                Media media = null;
                                // cover is parsed only when it is an object, and whatever
                                // MediaParser returns, null included, goes to the item.
                                if (json.has("cover")) {
                                    JsonElement elementCover = json.get("cover");
                                    if (elementCover.isJsonObject()) {
                                        MediaParser mediaParser = MediaParser.instance;
                                        JsonObject asJsonObject2 = elementCover.getAsJsonObject();
                                        Intrinsics.checkNotNullExpressionValue(asJsonObject2, "elementCover.asJsonObject");
                                        media = mediaParser.parse(asJsonObject2);
                                    }
                                }
                                return new QuizQuestionItem(quizQuestionId, quizQuestionText, quizQuestionType, answers, completeAnswer, backgroundImageUrl, media);
                            }
                        }
                        // Reached when answers is missing or is not an array.
                        return null;
                    }
                }
                // Reached when type is missing or is not a primitive.
                return null;
            }
        }
        // Reached when text is missing or is not a primitive.
        return null;
    }

}

/*
 * Robolectric tests that play each game from its home button to the Game Over dialog, then check
 * the score saved in the scores table under the game's id (1 short-term, 2 working, 3 visual, 4
 * spatial) and the top-results text. The short-term, visual and spatial games are driven with
 * waitFor, which spends real time before running what their threads posted, while the working
 * memory countdown runs on the main looper and is moved on with idleFor. Toasts, dialogs and
 * images are read back through Robolectric's shadows.
 */
package com.project.memory.trainer;

import static com.project.memory.trainer.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

  /** Checks the banner, then the Game Over dialog, whose OK closes the game; returns its text. */
  private static String gameOver(Activity game) {
    LinearLayout ads = game.findViewById(R.id.linearLayoutAds);
    assertEquals(1, ads.getChildCount());
    assertTrue(ads.getChildAt(0) instanceof AdView);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Game Over :)", shadowOf(dialog).getTitle().toString());
    String text = shadowOf(dialog).getMessage().toString();
    // OK must finish the game activity, not just close the dialog.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(game.isFinishing());
    return text;
  }

  private static String today() {
    Calendar now = Calendar.getInstance();
    // Calendar months count from 0, hence the +1, and nothing is padded: the fifth day of month
    // index 2 gives 3/5/ followed by the year, the month/day/year form the dialog prints.
    return (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR);
  }

  // Short-term memory

  private static String shownNumber(ShortTermMemoryActivity game) throws InterruptedException {
    TextView question = game.findViewById(R.id.textViewQuestion);
    assertTrue(question.isShown());
    String number = question.getText().toString();
    // The number stays up one second per digit, plus half a second of margin: a two-digit number
    // is waited out for 2500 ms.
    waitFor(1000 * number.length() + 500);
    assertFalse(question.isShown());
    EditText answer = game.findViewById(R.id.editTextAnswer);
    assertTrue(answer.isShown() && answer.getText().length() == 0);
    return number;
  }

  private static void submit(ShortTermMemoryActivity game, String text) {
    ((EditText) game.findViewById(R.id.editTextAnswer)).setText(text);
    game.findViewById(R.id.buttonSubmit).performClick();
  }

  @Test
  public void shortTermMemoryGrowsTheNumberUntilAWrongAnswer() throws Exception {
    ShortTermMemoryActivity game = openGame(R.id.imageView2, ShortTermMemoryActivity.class).get();
    pressStart(game);
    String first = shownNumber(game);
    assertEquals(1, first.length());
    submit(game, first);
    String second = shownNumber(game);
    assertEquals(2, second.length());
    // A sure wrong answer: 10 unless 10 was shown, then 11; only the first round was right, so the
    // score is 1.
    submit(game, second.equals("10") ? "11" : "10");
    assertEquals(Arrays.asList(1), scoresOf(1));
    String text = gameOver(game);
    assertTrue(text, text.startsWith("You have correctly remembered 1 digit."));
    assertTrue(text, text.endsWith("Your Top 5 Results:\n\n" + today() + ": 1 digit"));
  }

  @Test
  public void shortTermMemoryAsksAgainForAnEmptyOrNonNumberEntry() throws Exception {
    ShortTermMemoryActivity game = openGame(R.id.imageView2, ShortTermMemoryActivity.class).get();
    pressStart(game);
    shownNumber(game);
    // A blank entry and a non-number only bring a toast: no score is saved and no dialog opens.
    submit(game, " ");
    assertEquals("Please enter the number in the BOX.", ShadowToast.getTextOfLatestToast());
    submit(game, "4x");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid entry!"));
    assertTrue(scoresOf(1).isEmpty());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void theDialogListsTheTopFiveResultsHighestFirst() throws Exception {
    SQLiteDatabase db = database();
    // Seven older scores; the dialog must keep the five highest, largest first, so 1 and 2 drop
    // out, and this game's own result, a wrong first answer, ranks below them.
    for (int score : new int[] { 3, 7, 1, 9, 4, 6, 2 }) {
      ContentValues values = new ContentValues();
      values.put("game", 1);
      values.put("score", score);
      values.put("date", "1/2/2025");
      db.insert("scores", null, values);
    }
    db.close();
    ShortTermMemoryActivity game = openGame(R.id.imageView2, ShortTermMemoryActivity.class).get();
    pressStart(game);
    String number = shownNumber(game);
    submit(game, number.equals("1") ? "2" : "1");
    String text = gameOver(game);
    String top = text.substring(text.indexOf("Your Top 5 Results:"));
    assertEquals("Your Top 5 Results:\n\n1/2/2025: 9 digits\n\n1/2/2025: 7 digits\n\n1/2/2025: 6 digits"
        + "\n\n1/2/2025: 4 digits\n\n1/2/2025: 3 digits", top);
  }

  // Working memory

  /** Compares the right shape with the one from two turns back, as the player sees them. */
  static void answerRight(WorkingMemoryActivity game) {
    // The left image's resource name has a suffix after an underscore, cut off here so that only
    // the base names are compared.
    String left = imageNameOf((ImageView) game.findViewById(R.id.imageViewImageLeft)).split("_")[0];
    String right = imageNameOf((ImageView) game.findViewById(R.id.imageViewImageRight));
    game.findViewById(left.equals(right) ? R.id.buttonMatch : R.id.buttonNotMatch).performClick();
  }

  @Test
  public void workingMemoryScoresTheRightAnswersWhenTimeRunsOut() {
    WorkingMemoryActivity game = openGame(R.id.imageView3, WorkingMemoryActivity.class).get();
    pressStart(game);
    // Six seconds of looper time bring the countdown to 40.
    idleFor(6);
    assertEquals("Time left : 40", ((TextView) game.findViewById(R.id.textViewTime)).getText().toString());
    // A Match given without looking; it counts as wrong in the score below.
    game.findViewById(R.id.buttonMatch).performClick();
    for (int i = 0; i < 4; i++)
      answerRight(game);
    assertTrue(imageNameOf((ImageView) game.findViewById(R.id.imageViewImageLeft)).endsWith("_0"));
    // 41 more seconds run out the 40 left, which ends the game.
    idleFor(41);
    // 4 right of 6 questions, the one still on screen included
    assertEquals(Arrays.asList(66), scoresOf(2));
    // 4 of 6 is 66.7 and is printed as 66, so the percentage is cut, not rounded.
    String text = gameOver(game);
    assertTrue(text, text.startsWith("Your choices were 66% accurate."));
    assertTrue(text, text.endsWith(today() + ": 66% accuracy"));
  }

  @Test
  public void backLeavesWorkingMemoryAndStopsItsTimer() {
    ActivityController<WorkingMemoryActivity> controller = openGame(R.id.imageView3, WorkingMemoryActivity.class);
    WorkingMemoryActivity game = controller.get();
    pressStart(game);
    // Back must finish the game; after the activity is destroyed, a full minute of looper time may
    // not let the countdown end and save a score.
    game.onBackPressed();
    assertTrue(game.isFinishing());
    controller.pause().stop().destroy();
    idleFor(60);
    assertTrue(scoresOf(2).isEmpty());
  }

  // Visual memory

  @Test
  public void visualMemoryCountsTheRightPicks() throws Exception {
    VisualMemoryActivity game = openGame(R.id.imageView4, VisualMemoryActivity.class).get();
    pressStart(game);
    ImageView correct = game.findViewById(R.id.imageViewCorrect);
    // Half a second in, the first picture is icon1.
    waitFor(500);
    assertEquals(R.drawable.icon1, imageOf(correct));
    // Twelve pictures of two seconds each, plus a second of margin, end on icon12 and bring up the
    // page that starts the test.
    waitFor(12 * 2000 + 1000);
    assertEquals(R.drawable.icon12, imageOf(correct));
    assertTrue(game.findViewById(R.id.LinearLayoutStartTest).isShown());
    game.findViewById(R.id.buttonNext).performClick();
    ImageView left = game.findViewById(R.id.imageViewWrongLeft);
    ImageView right = game.findViewById(R.id.imageViewWrongRight);
    for (int i = 1; i <= 12; i++) {
      assertEquals("icon" + i, imageNameOf(correct));
      // Each round shows the picture and exactly one decoy, left or right, named after it with _x.
      assertTrue(left.isShown() != right.isShown());
      ImageView wrong = left.isShown() ? left : right;
      assertEquals("icon" + i + "_x", imageNameOf(wrong));
      // Round 1 picks the decoy and rounds 2 to 12 the picture, so 11 of 12 are right; each pick
      // must show its wrong or right mark.
      ImageView pick = i == 1 ? wrong : correct;
      pick.performClick();
      assertEquals(i == 1 ? R.drawable.wrong : R.drawable.right, imageOf(pick));
      idleFor(1);
    }
    assertEquals(Arrays.asList(11), scoresOf(3));
    String text = gameOver(game);
    assertTrue(text, text.startsWith("You have correctly remembered 11 images."));
    assertTrue(text, text.endsWith(today() + ": 11 images"));
  }

  // Spatial memory

  private static final int[] SQUARES = { R.id.ImageViewSpan1, R.id.ImageViewSpan2, R.id.ImageViewSpan3,
      R.id.ImageViewSpan4, R.id.ImageViewSpan5, R.id.ImageViewSpan6, R.id.ImageViewSpan7, R.id.ImageViewSpan8,
      R.id.ImageViewSpan9, R.id.ImageViewSpan10, R.id.ImageViewSpan11, R.id.ImageViewSpan12 };

  /** Watches the squares light up until the game asks for the pattern; returns them in order. */
  private static List<View> watchPattern(Activity game) throws InterruptedException {
    // Polls every 100 ms, at most 300 times, until the repeat toast appears; a square is added
    // only when one lights after none was lit, so a square held lit over several polls is counted
    // once.
    List<View> pattern = new ArrayList<View>();
    View lit = null;
    for (int polls = 0; !"Now repeat the pattern.".equals(ShadowToast.getTextOfLatestToast()); polls++) {
      assertTrue("the pattern never ended", polls < 300);
      waitFor(100);
      View now = null;
      for (int id : SQUARES)
        if (imageOf((ImageView) game.findViewById(id)) == R.drawable.span_pressed)
          now = game.findViewById(id);
      if (now != null && lit == null)
        pattern.add(now);
      lit = now;
    }
    assertEquals(8, visibleSquares(game).size());
    return pattern;
  }

  private static List<View> visibleSquares(Activity game) {
    List<View> squares = new ArrayList<View>();
    for (int id : SQUARES)
      if (game.findViewById(id).isShown())
        squares.add(game.findViewById(id));
    return squares;
  }

  /** Any shown square but the given one. */
  private static View otherThan(Activity game, View square) {
    List<View> squares = visibleSquares(game);
    // Eight squares are shown after a pattern, so one is always left once the given one is
    // removed.
    squares.remove(square);
    return squares.get(0);
  }

  @Test
  public void spatialMemoryGrowsTheSpanAndGivesOneExtraChance() throws Exception {
    SpatialMemoryActivity game = openGame(R.id.imageView5, SpatialMemoryActivity.class).get();
    TextView span = game.findViewById(R.id.textViewSpan);
    pressStart(game);
    List<View> pattern = watchPattern(game);
    assertEquals(3, pattern.size());
    // A wrong first tap on the first sequence of three gives one more try, with a new pattern of
    // the same length.
    otherThan(game, pattern.get(0)).performClick();
    assertEquals("This was not the correct sequence.\nTry again.", ShadowToast.getTextOfLatestToast());

    pattern = watchPattern(game);
    assertEquals(3, pattern.size());
    for (View square : pattern)
      square.performClick();
    assertEquals("Span : 4", span.getText().toString());

    pattern = watchPattern(game);
    assertEquals(4, pattern.size());
    // A second miss, at the last square of four, ends the game; the saved score is 3 and the span
    // label stays at 4.
    for (int i = 0; i < 3; i++)
      pattern.get(i).performClick();
    otherThan(game, pattern.get(3)).performClick();
    assertEquals(Arrays.asList(3), scoresOf(4));
    assertEquals("Span : 4", span.getText().toString());
    String text = gameOver(game);
    assertTrue(text, text.startsWith("You have correctly remembered 3 sequences."));
    assertTrue(text, text.endsWith(today() + ": 3 sequences"));
  }
}

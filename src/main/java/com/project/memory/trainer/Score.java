package com.project.memory.trainer;

/**
 * One saved result of a game: the game's id, the score reached and the date as month/day/year.
 */
public class Score {
  private final int game;
  private final int score;
  /**
   * Kept as the text given, unpadded, such as 1/2/2025.
   */
  private final String date;

  public Score(int game, int score, String date) {
    this.game = game;
    this.score = score;
    this.date = date;
  }

  public int getScore() {
    return score;
  }

  public String getDate() {
    return date;
  }
}

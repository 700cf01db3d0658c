package com.google.android.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$c;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.leaderboard.h$c;
import com.google.android.gms.games.leaderboard.h$d;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * Checks that the GamesClient result callbacks hand what they got on to their listeners.
 */
public class GamesClientCallbackTest
{
  /** Everything the listeners were given, in order. */
  private final List<Object> got = new ArrayList<>();

  private static Status status(int code)
  {
    return () -> code;
  }

  /** Delivers a result the way the API does, through the untyped a$c entry point. */
  private static void deliver(a$c callback, Object result)
  {
    callback.a(result);
  }

  @Test
  public void passesStatusCodeAndValues()
  {
    final Object players = new Object();
    GamesClient$1 players1 = new GamesClient$1();
    players1.a = (code, value) -> got.addAll(Arrays.asList(code, value));
    deliver(players1, new f$a()
    {
      public Status h()
      {
        return status(4);
      }

      public Object a()
      {
        return players;
      }
    });
    assertEquals(Arrays.asList(4, players), got);

    got.clear();
    final Object leaderboard = new Object();
    final Object scores = new Object();
    GamesClient$2 scores2 = new GamesClient$2();
    scores2.a = (code, first, second) -> got.addAll(Arrays.asList(code, first, second));
    deliver(scores2, new h$c()
    {
      public Status h()
      {
        return status(5);
      }

      public Object a()
      {
        return leaderboard;
      }

      public Object b()
      {
        return scores;
      }
    });
    assertEquals(Arrays.asList(5, leaderboard, scores), got);

    got.clear();
    GamesClient$29 sent29 = new GamesClient$29();
    sent29.a = (code, token, recipient) -> got.addAll(Arrays.asList(code, token, recipient));
    sent29.a(6, 42, "p1");
    assertEquals(Arrays.asList(6, 42, "p1"), got);
  }

  @Test
  public void rewrapsSubmittedScoreHolder()
  {
    final DataHolder data = new DataHolder()
    {
    };
    GamesClient$5 submitted5 = new GamesClient$5();
    submitted5.a = (code, result) -> got.addAll(Arrays.asList(code, result));
    deliver(submitted5, new h$d()
    {
      public Status h()
      {
        return status(7);
      }

      public SubmitScoreResult a()
      {
        return new SubmitScoreResult(data);
      }
    });
    assertEquals(2, got.size());
    assertEquals(7, got.get(0));
    assertSame(data, ((SubmitScoreResult)got.get(1)).a());
  }

  @Test
  public void signOutNotifiesListenerEvenOnFailure()
  {
    GamesClient$15 signOut15 = new GamesClient$15();
    signOut15.a = () -> got.add("signed out");
    deliver(signOut15, status(13));
    assertEquals(Arrays.asList("signed out"), got);
  }
}

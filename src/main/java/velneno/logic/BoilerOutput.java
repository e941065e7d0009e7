/*
 * Moves single units of aspects from a buffer into at most the first five alembics, and returns
 * how many units moved. The first pass gives each alembic that already has an aspect one unit of
 * that aspect and reserves it. The second pass gives one unit to at most one alembic that has no
 * aspect or an amount of zero. It uses that alembic's filter, or else a random buffered aspect
 * that was not reserved. take decrements the buffer and drops an aspect's entry when it reaches
 * zero.
 */
package velneno.logic;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.random.RandomGenerator;

public final class BoilerOutput {
  public interface Vessel<A> {
    A aspect();
    A filter();
    int amount();
    boolean acceptOne(A aspect);
  }

  public static <A> int distribute(Map<A, Integer> buffer, List<? extends Vessel<A>> alembics,
                                   RandomGenerator random) {
    Set<A> exactReserved = new HashSet<>();
    int total = 0;
    for (int i = 0; i < Math.min(5, alembics.size()); i++) {
      var alembic = alembics.get(i);
      var aspect = alembic.aspect();
      if (aspect != null && take(buffer, aspect, alembic)) {
        exactReserved.add(aspect);
        total++;
      }
    }
    for (int i = 0; i < Math.min(5, alembics.size()); i++) {
      var alembic = alembics.get(i);
      // Alembics that hold a non-empty aspect were served in the first pass and are skipped here.
      if (alembic.aspect() != null && alembic.amount() != 0) continue;
      var filter = alembic.filter();
      if (filter == null) {
        // Which aspect the random pick lands on depends on the buffer map's iteration order as
        // well as on the generator.
        var available = buffer.entrySet().stream()
          .filter(entry -> entry.getValue() > 0 && !exactReserved.contains(entry.getKey()))
          .map(Map.Entry::getKey).toList();
        if (available.isEmpty()) continue;
        filter = available.get(random.nextInt(available.size()));
      }
      if (take(buffer, filter, alembic)) {
        total++;
        // The loop stops after the first success, so this pass moves at most one unit.
        break;
      }
    }
    return total;
  }

  private static <A> boolean take(Map<A, Integer> buffer, A aspect, Vessel<A> alembic) {
    int amount = buffer.getOrDefault(aspect, 0);
    // acceptOne is called only when the buffer actually holds the aspect, so an alembic is never
    // asked to accept an aspect that is not there.
    if (amount <= 0 || !alembic.acceptOne(aspect)) return false;
    if (amount == 1) buffer.remove(aspect);
    else buffer.put(aspect, amount - 1);
    return true;
  }

  private BoilerOutput() {}
}

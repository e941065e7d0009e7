// Stand-in for DataFixerUpper's Products: a group of one record field, applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import java.util.function.Function;

public interface Products {
    final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) { this.t1 = t1; }

        public <R> App<F, R> apply(Applicative<F> instance, Function<T1, R> function) { return instance.map(function, t1); }
    }
}

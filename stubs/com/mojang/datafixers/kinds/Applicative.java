// Stand-in for DataFixerUpper's Applicative: maps a function over a value of kind F.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> value);
}

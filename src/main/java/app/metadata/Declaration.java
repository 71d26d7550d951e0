/*
 * Boolean modifier flags for a Kotlin callable: external, infix, inline, operator, suspend.
 */
package app.metadata;

public interface Declaration extends kotlin.reflect.KCallable, kotlin.Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}

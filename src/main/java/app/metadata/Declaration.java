package app.metadata;

public interface Declaration extends FileWriterTask, B4.a_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}

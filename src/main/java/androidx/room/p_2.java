package androidx.room;

import sqlite.DatabaseCallback;

public abstract class p_2 implements DatabaseCallback {}

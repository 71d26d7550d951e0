/*
 * Abstract Room query callback base that declares no members of its own.
 */
package androidx.room;

import androidx.room.RoomDatabase.QueryCallback;

public abstract class p_2 implements QueryCallback {}

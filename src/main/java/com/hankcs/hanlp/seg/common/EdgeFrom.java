/*
 * Weighted, labelled edge that also records the vertex it comes from; the constructor sets that
 * index, and toString prints it with the weight and name.
 */
package com.hankcs.hanlp.seg.common;

/**
 * 区分来源的边
 */
public class EdgeFrom extends Edge
{
    public int from;

    public EdgeFrom(int v, double w, String label)
    {
        super(w, label);
        from = v;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("EdgeFrom{");
        sb.append("from=").append(from);
        sb.append(", weight=").append(weight);
        sb.append(", name='").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

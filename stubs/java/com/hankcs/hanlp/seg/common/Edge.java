// Stand-in for HanLP's com.hankcs.hanlp.seg.common.Edge (HanLP library, not served here).
package com.hankcs.hanlp.seg.common;

public class Edge {
    public double weight;
    public String name;

    public Edge(double weight, String name) {
        this.weight = weight;
        this.name = name;
    }
}

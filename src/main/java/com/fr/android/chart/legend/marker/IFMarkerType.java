/*
 * Lists every marker kind, each paired with the registry name that IFMarkerFactory uses; toName
 * returns that name.
 */
package com.fr.android.chart.legend.marker;

public enum IFMarkerType {
    ROUND("RoundMarker"),
    ROUNDFILL("RoundFilledMarker"),
    SQUAREFILL("SquareFilledMarker"),
    TRIANGLEFILL("TriangleFilledMarker"),
    DIAMONDFILL("DiamondFilledMarker"),
    CROSS("CrossMarker"),
    PLUSSIGN("PlusSignMarker"),
    CIRCLEFILL("CircleFilledMarker"),
    MINUSSIGN("MinusSignMarker"),
    DIAMOND("DiamondMarker"),
    SQUARE("SquareMarker"),
    TRIANGLE("TriangleMarker"),
    CIRCLE("CircleMarker"),
    ALLEQUAL("AllEqualMarker"),
    CLOCKLINE("ClockLineMarker"),
    ANTICLOCKLINE("AntiClockLineMarker"),
    /**
     * The constant is named START, but its name is "StarMarker", which matches the registry key.
     */
    START("StarMarker"),
    X("XMarker"),
    NULL("NullMarker"),
    POINT("PointMarker"),
    DOWJONES("DowJonesMarker")
    ;


    private String description;

    IFMarkerType(String description) {
        this.description = description;
    }

    /**
     * Enum.valueOf matches the constant identifier, not the description: parse("ROUND") works,
     * parse("RoundMarker") throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static IFMarkerType parse(String description) {
        return IFMarkerType.valueOf(IFMarkerType.class, description);
    }

    public String toName(){
        return description;
    }
}

package app.printer.model;

/**
 * Paper cut at the end of a receipt, with or without feeding the paper first.
 */
public enum CutType {
    FullCut,
    PartialCut,
    /**
     * The WithFeed kinds advance the paper before cutting.
     */
    FullCutWithFeed,
    PartialCutWithFeed
}

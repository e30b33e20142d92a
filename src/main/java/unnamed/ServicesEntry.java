package unnamed;

/**
 * The services shared by the command line and the window: the one renderer chain that the keep
 * command renders with.
 */
public record ServicesEntry(RendererChain rendererChain) {
}

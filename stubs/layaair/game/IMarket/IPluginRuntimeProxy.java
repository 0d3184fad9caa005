// Stand-in for the LayaAir engine's runtime proxy interface (game engine, not served). The project
// calls no method on it, so it declares none.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}

/*
 * Turns a bridge description into a BridgeConnectionModel and hands it to the repository's
 * saveBridge, returning that call's Completable. Callers must build ConnectBridgeParams through
 * its static of factory, because the constructor is private. execute then calls toModel, so the
 * model is created only when execute runs, not when the params are built.
 */
package xyz.gardator.embedded.domain.bridge.usecase;

import io.reactivex.Completable;

import java.util.List;

import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class ConnectBridgeUseCase {

  private final ConnectionRepository repository;

  public ConnectBridgeUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  /**
   * The params object is read only through toModel, so every field reaches the repository through
   * that one conversion.
   */
  public Completable execute(ConnectBridgeParams params) {
    BridgeConnectionModel model = params.toModel();
    return repository.saveBridge(model);
  }

  public static final class ConnectBridgeParams {
    private final String name;
    /**
     * The params class stores this list as given, with no copy or null check, so a caller that
     * later changes the list changes what toModel passes on.
     */
    private final List<MqttConnectionMap> mqttConnections;
    private final List<SerialPortConnectionMap> serialPortConnections;
    private final boolean enable;

    private ConnectBridgeParams(String name, List<MqttConnectionMap> mqttConnections, List<SerialPortConnectionMap> serialPortConnections, boolean enable) {
      this.name = name;
      this.mqttConnections = mqttConnections;
      this.serialPortConnections = serialPortConnections;
      this.enable = enable;
    }

    public static ConnectBridgeParams of(String name, List<MqttConnectionMap> mqttConnections, List<SerialPortConnectionMap> serialPortConnections, boolean enable) {
      return new ConnectBridgeParams(name, mqttConnections, serialPortConnections, enable);
    }

    /**
     * Each call creates a new BridgeConnectionModel with the arguments in the order name, MQTT
     * list, serial list, enable flag.
     */
    public BridgeConnectionModel toModel() {
      return new BridgeConnectionModel(name, mqttConnections, serialPortConnections, enable);
    }
  }
}

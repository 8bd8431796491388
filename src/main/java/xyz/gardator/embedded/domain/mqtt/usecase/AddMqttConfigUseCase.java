/*
 * Turns the eighteen arguments of a new MQTT client setting into one MqttConnectionModel and
 * returns the repository's saveMqtt Completable for it. of() builds the params holder first by
 * calling the model constructor and then three setters. execute passes that model straight
 * through, and RunFragmentTest waits on the result with blockingAwait.
 */
package xyz.gardator.embedded.domain.mqtt.usecase;

import io.reactivex.Completable;

import java.util.List;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.model.MqttPublishTopic;
import xyz.gardator.embedded.domain.model.MqttSubscribeTopic;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

/**
 * Adds a new MQTT client setting through the repository's saveMqtt.
 */
public class AddMqttConfigUseCase {

  private final ConnectionRepository repository;

  public AddMqttConfigUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  /**
   * Adds no checks of its own, so any validation or failure comes from the repository's
   * Completable.
   */
  public Completable execute(AddMqttConfigParams params) {
    return repository.saveMqtt(params.model);
  }

  /**
   * Created only through of(); the first fifteen arguments follow the MqttConnectionModel
   * constructor.
   */
  public static final class AddMqttConfigParams {
    private final MqttConnectionModel model;

    private AddMqttConfigParams(MqttConnectionModel model) {
      this.model = model;
    }

    public static AddMqttConfigParams of(String clientId, String serverHostName, int serverPort,
        boolean cleanSession, String username, String password, boolean tlsConnection,
        String tlsServerKey, String tlsClientKey, int timeout, int keepAlive, String lwtTopic,
        String lwtMessage, int lwtQos, boolean lwtRetain, int typeAuthenticate,
        List<MqttPublishTopic> listPublishTopic, List<MqttSubscribeTopic> listSubscribeTopic) {
      // The config id is left at 0 here, so this model's getKeyUnique gives "MQTT0".
      MqttConnectionModel model = new MqttConnectionModel(clientId, serverHostName, serverPort,
          cleanSession, username, password, tlsConnection, tlsServerKey, tlsClientKey, timeout,
          keepAlive, lwtTopic, lwtMessage, lwtQos, lwtRetain);
      model.setTypeAuthenticate(typeAuthenticate);
      // Both lists are stored as given, not copied.
      model.setListPublishTopic(listPublishTopic);
      model.setListSubscribeTopic(listSubscribeTopic);
      return new AddMqttConfigParams(model);
    }
  }
}

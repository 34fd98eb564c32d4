// Stand-in for the crypto SDK's extra key negotiation options of a scene.
package com.allawn.cryptography.entity;

public class NegotiationParam {
}

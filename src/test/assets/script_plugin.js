var testplugins = {};
testplugins.ScriptPlugin = function (peer) {
    this.peer = peer;
};
testplugins.ScriptPlugin.prototype.initialize = function (host, options) {
    host.extend("forms", { createFormSession: function (sessionId, formData) { return null; } });
    return Promise.resolve(options.ready === true);
};
